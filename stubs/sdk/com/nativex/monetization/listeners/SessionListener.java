package com.nativex.monetization.listeners;

/**
 * Stand-in for the NativeX SDK's SessionListener: told when a session has been created.
 */
public interface SessionListener {
	void createSessionCompleted(boolean isSuccess, boolean offerWallEnabled, String error);
}
