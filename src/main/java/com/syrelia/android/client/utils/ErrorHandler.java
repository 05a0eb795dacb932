/*
 * Turns a service response message into a call on a ConnectionErrorListener. The listener is
 * supplied once at construction and used for every message.
 */
package com.syrelia.android.client.utils;

import com.syrelia.android.client.utils.ConnectionErrorListener.ErrorType;

/*
 * Maps known service response messages to showing or hiding
 * the matching error on the listener.
 */
public class ErrorHandler {
	private ConnectionErrorListener listener;
	
	public ErrorHandler(ConnectionErrorListener listener){
		this.listener = listener;
	}
	
	/**
	 * Matching uses exact, case-sensitive equals. A message that matches none of the strings
	 * triggers no listener call, and a null message throws NullPointerException.
	 */
	public void handleMessage(String msg){
		// The expected text ends in "status " with a trailing space, so a message that has a
		// status code appended does not match.
		if (msg.equals("Server communication error: status ")){
			listener.showError(ErrorType.SERVER_COMMUNICATION_ERROR);
		}
		else if (msg.equals("You currently have no active picks. Go to Games and make today's picks.")){
			listener.showError(ErrorType.EMPTY_RESULT_ERROR);
		}
		else if (msg.equals("Server is down for maintenance. Please try again later.")){
			listener.showError(ErrorType.SERVER_DOWN_FOR_MAINTENANCE_ERROR);
		}
		else if (msg.equals("success")){
			listener.hideError();
		}
		else if (msg.equals("The user does not exist or is not active.")){
			listener.showError(ErrorType.USER_ERROR);
		}
	}
}
