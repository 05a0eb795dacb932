/*
 * Sends an HTTP GET to the given URL as soon as it is constructed, leaving the outcome in the
 * inherited result fields.
 */
package com.syrelia.android.client.webservices;

import org.apache.http.client.methods.HttpGet;

public class BasicJSONGetRequest extends BasicRequest {

	public BasicJSONGetRequest(String targetUrl) {
		this.request = new HttpGet(targetUrl);
		performRequest();
	}
}
