package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the Facebook Android SDK's Session: signs nobody in. Opening a session fails with
 * CLOSED_LOGIN_FAILED unless a test has called setSignedInAccount; then it opens with that
 * account's token and permissions. Callbacks run synchronously.
 */
public class Session {
	private static Session activeSession;
	private static String signedInToken;
	private static List<String> signedInPermissions;

	private String accessToken;
	private List<String> permissions;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/**
	 * The context is ignored, so no saved token is restored, whereas the Facebook SDK's Session
	 * loads one cached on the device.
	 */
	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Test hook: the account the next openForRead signs in with (a null token signs nobody in).
	 */
	public static void setSignedInAccount(String accessToken, List<String> permissions) {
		signedInToken = accessToken;
		signedInPermissions = permissions;
	}

	/**
	 * Makes this the active session and reports OPENED with the test's account, or
	 * CLOSED_LOGIN_FAILED when none is set. The requested permissions are not checked.
	 */
	public void openForRead(Activity activity, List<String> permissions, StatusCallback callback) {
		setActiveSession(this);
		accessToken = signedInToken;
		this.permissions = signedInPermissions;
		callback.call(this, isOpened() ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED, null);
	}

	public boolean isOpened() {
		return accessToken != null;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		permissions = null;
	}

	/**
	 * There is no login activity, so no result is ever ours.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
