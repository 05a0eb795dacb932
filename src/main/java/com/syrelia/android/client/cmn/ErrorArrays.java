/*
 * Holds error strings in two arrays and prints them as one string joined with no separator, taking
 * the api array first, then the user array, else Object's default text.
 */
package com.syrelia.android.client.cmn;

import org.apache.commons.lang3.StringUtils;

public class ErrorArrays {
	
	private String[] api;
	private String[] user;
	
	public String[] getApi() {
		return api;
	}

	public void setApi(String[] api) {
		this.api = api;
	}

	@Override
	public String toString() {
		if(api != null)
			return StringUtils.join(api);
		else if(user != null)
			return StringUtils.join(user);
		else
			return super.toString();
	}

}
