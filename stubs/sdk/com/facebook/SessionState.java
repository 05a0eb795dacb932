package com.facebook;

/**
 * Stand-in for the Facebook Android SDK's SessionState: the two states the Session stand-in reports.
 */
public enum SessionState {
	/**
	 * Lacks the SDK's other states, such as CREATED, OPENING and CLOSED.
	 */
	OPENED, CLOSED_LOGIN_FAILED
}
