/*
 * Provides behaviour shared by the app's screens: one tracked "please wait" dialog, error dialogs,
 * and opening a Facebook session for reading with a fixed permission list. onCreate builds the
 * user-agent value before any request can run. Callers pair showProgressDialog with
 * hideProgressDialog; the field makes repeated shows collapse into one dialog and repeated hides
 * harmless. A caller of getFbToken hands verifyFbToken the session its callback receives to check
 * that the sign-in gave a usable token.
 */
package com.syrelia.android.client;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.facebook.Session;
import com.syrelia.android.client.fragments.ErrorDialogFragment;
import com.syrelia.android.client.fragments.PleaseWaitFragment;
import com.syrelia.android.client.utils.PPUserAgent;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * Base of the app's activities: the "please wait" and error dialogs and the Facebook sign-in.
 */
public class TrackedActivity extends FragmentActivity {

	/**
	 * These are the fragment tags, and the tests look the dialogs up by these exact strings, so
	 * renaming them breaks those lookups.
	 */
	private static final String PLEASE_WAIT_DIALOG = "pleaseWaitDialog";
	private static final String ERROR_DIALOG = "errorDialog";

	/**
	 * Facebook permissions asked for on sign-in; xmpp_login lets FriendPickerActivity chat.
	 */
	private static final String[] FB_PERMISSIONS = { "email", "xmpp_login" };

	/**
	 * The dialog shown by showProgressDialog, null while none is.
	 */
	private PleaseWaitFragment pleaseWait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requests read the PPUser-Agent header with no context, so it is built here first.
		PPUserAgent.get(this);
	}

	/**
	 * Shows the "please wait" dialog, once however often it is called.
	 */
	public void showProgressDialog() {
		if (pleaseWait == null) {
			pleaseWait = new PleaseWaitFragment();
			pleaseWait.show(getSupportFragmentManager(), PLEASE_WAIT_DIALOG);
		}
	}

	/**
	 * Dismisses the dialog showProgressDialog showed, if any.
	 */
	public void hideProgressDialog() {
		if (pleaseWait != null) {
			// dismissAllowingStateLoss lets this run after the activity has saved its state, for
			// example when a request ends while the screen is stopped; a plain dismiss would throw
			// there.
			pleaseWait.dismissAllowingStateLoss();
			// Cleared so that the next showProgressDialog builds and shows a new dialog.
			pleaseWait = null;
		}
	}

	/**
	 * Shows the message in a dialog with a dismiss button.
	 */
	public void showError(String errorMessage) {
		new ErrorDialogFragment(errorMessage).show(getSupportFragmentManager(), ERROR_DIALOG);
	}

	/**
	 * Opens a new active Facebook session; the callback learns whether it opened.
	 */
	public void getFbToken(Session.StatusCallback callback) {
		Session session = new Session(this);
		// Made active before opening, replacing any session that was active before.
		Session.setActiveSession(session);
		session.openForRead(this, Arrays.asList(FB_PERMISSIONS), callback);
	}

	/**
	 * @return true for an opened session holding an access token
	 */
	public boolean verifyFbToken(Session session) {
		return session.isOpened() && StringUtils.isNotEmpty(session.getAccessToken());
	}
}
