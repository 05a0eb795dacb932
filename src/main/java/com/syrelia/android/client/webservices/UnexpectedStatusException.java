/*
 * Exception for a non-200 HTTP reply, with a message giving the code and reason, for example "404
 * - Not Found".
 */
package com.syrelia.android.client.webservices;

import org.apache.http.StatusLine;

public class UnexpectedStatusException extends Exception {
	private static final long serialVersionUID = -2468814250190964634L;

	public UnexpectedStatusException(StatusLine statusLine) {
		super(String.format("%d - %s", statusLine.getStatusCode(), statusLine.getReasonPhrase()));
	}
}
