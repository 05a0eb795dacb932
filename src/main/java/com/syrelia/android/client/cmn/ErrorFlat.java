/*
 * Holds an API error text and a user error text, and collapses them into one message that prefers
 * the API text.
 */
package com.syrelia.android.client.cmn;

/**
 * Errors as single strings: the flat twin of ErrorArrays.
 */
public class ErrorFlat {

	private String api;
	private String user;

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	@Override
	public String toString() {
		// As in ErrorArrays: api wins over user, and if both are null the default Object text is
		// returned.
		if(api != null)
			return api;
		else if(user != null)
			return user;
		else
			return super.toString();
	}
}
