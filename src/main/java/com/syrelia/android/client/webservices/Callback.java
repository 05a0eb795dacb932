/*
 * Receives a web-service outcome: the parsed responses on success, or a message on error.
 */
package com.syrelia.android.client.webservices;

public interface Callback<T extends Response> {
	public void onServiceSuccess(T... result);
	public void onServiceError(String message);
}
