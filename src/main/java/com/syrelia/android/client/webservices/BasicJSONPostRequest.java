/*
 * Builds an HTTP POST whose body is the given string as a UTF-8 entity, and sends it during
 * construction. setup must assign the request field before performRequest runs, because
 * performRequest reads it. A subclass can override getEntity to supply a different body for the
 * same headers.
 */
package com.syrelia.android.client.webservices;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class BasicJSONPostRequest extends BasicRequest {

	public BasicJSONPostRequest(String targetUrl, String requestBody) {
		setup(targetUrl, requestBody);
		performRequest();
	}

	private void setup(String targetUrl, String requestBody) {
		HttpPost request = new HttpPost(targetUrl);
		try {
			request.setEntity(getEntity(requestBody, request));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			assert false;
		}
		request.addHeader("Accept", "application/json");
		// The body is declared as form data, so callers pass an already URL-encoded string such as
		// params=... from WebServiceTask.
		request.addHeader("Content-Type", "application/x-www-form-urlencoded");
		this.request = request;

	}

	protected HttpEntity getEntity(String requestBody, HttpPost request)
			throws UnsupportedEncodingException {
		return new StringEntity(requestBody, "UTF-8");
	}

}
