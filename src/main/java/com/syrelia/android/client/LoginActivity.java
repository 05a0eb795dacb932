/*
 * Signs a user in and hands the result back to the caller. Email login runs as a two-step chain
 * tracked in runningTask, whose null value gates new submits. Facebook login clears any cached
 * session, opens a new one, verifies the token and sends it to LOGIN_WITH_FACEBOOK. Both paths end
 * in onLoginCompleted, which stores the token and finishes with the redirect URL. Web-call errors
 * go to ErrorHandler, while Facebook failures are shown in the inline txtError view.
 */
package com.syrelia.android.client;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.syrelia.android.client.cmn.User;
import com.syrelia.android.client.prefs.TokenPrefs;
import com.syrelia.android.client.prefs.UserPrefs;
import com.syrelia.android.client.utils.Analytics;
import com.syrelia.android.client.utils.ConnectionErrorListener;
import com.syrelia.android.client.utils.ErrorHandler;
import com.syrelia.android.client.webservices.Callback;
import com.syrelia.android.client.webservices.Operation;
import com.syrelia.android.client.webservices.WebServiceTask;
import com.syrelia.android.client.webservices.cmn.FacebookLoginRequest;
import com.syrelia.android.client.webservices.cmn.LoginRequest;
import com.syrelia.android.client.webservices.cmn.LoginResponse;
import com.syrelia.android.client.webservices.cmn.LoginWithTokenRequest;
import com.syrelia.android.client.webservices.cmn.StatusResponseArrays;

/**
 * Email/password and Facebook login. Email path: LOGIN returns a token, then LOGIN_WITH_TOKEN
 * supplies the redirect URL. The activity then returns SignupActivity.LOGIN_COMPLETED with
 * REDIRECT_URL.
 */
public class LoginActivity extends TrackedActivity implements View.OnClickListener,
		ConnectionErrorListener {
	public static final String REDIRECT_URL = "redirectUrl";

	private EditText editEmail;
	private EditText editPassword;
	private TextView txtError;
	private TextView txtForgotPassword;

	/**
	 * Non-null while an email login step is in flight. startLogin refuses to start a second chain,
	 * and each email callback clears it. The Facebook path never sets it.
	 */
	private AsyncTask runningTask;

	private View mErrorContainer;
	private TextView mErrorTitle;
	private TextView mErrorMessage;
	private ErrorHandler mErrorHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		mErrorHandler = new ErrorHandler(this);

		mErrorContainer = findViewById(R.id.error_container);
		mErrorTitle = (TextView) findViewById(R.id.tv_error_title);
		mErrorMessage = (TextView) findViewById(R.id.tv_error_message);

		initFields();
		initListeners();
	}

	private void initListeners() {
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_facebook_login).setOnClickListener(this);
		txtForgotPassword.setOnClickListener(this);
		editPassword
				.setOnEditorActionListener(new SubmitOnEditorActionListener());
	}

	private void initFields() {
		editEmail = (EditText) findViewById(R.id.edit_email);
		editPassword = (EditText) findViewById(R.id.edit_password);
		txtError = (TextView) findViewById(R.id.txt_error);
		txtForgotPassword = (TextView) findViewById(R.id.txt_forgot_password);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, getResources().getString(
				R.string.facebook_app_id));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_done:
			hideError();
			startLogin();
			break;
		case R.id.txt_forgot_password:
			Intent intent = new Intent(this, ForgottenPasswordActivity.class);
			String email = editEmail.getText().toString();
			intent.putExtra(ForgottenPasswordActivity.EXTRA_EMAIL, email);
			startActivity(intent);
			break;
		case R.id.btn_cancel:
			hideError();
			finish();
			break;
		case R.id.btn_facebook_login:
			hideError();
			fbAuthorize();
			break;
		}
	}

	private void fbAuthorize() {
		Session session = Session.getActiveSession();
		if (session != null) {
			// Closing the old session, dropping it as active and wiping the SDK's token-cache
			// preferences forces a fresh Facebook login instead of reusing a cached token.
			session.closeAndClearTokenInformation();
			Session.setActiveSession(null);
			SharedPreferences fbPrefs = getSharedPreferences(
					"com.facebook.SharedPreferencesTokenCachingStrategy.DEFAULT_KEY", MODE_PRIVATE);
			fbPrefs.edit().clear().commit();
		}
		    // The progress dialog stays up until FacebookStatusCallback, FacebookLoginCallback or
		    // a cancelled activity result hides it.
		    showProgressDialog();
			getFbToken(new FacebookStatusCallback());
	}

	
	private void startLogin() {
		// Taps or editor actions that arrive while a request runs are dropped, not queued.
		if (runningTask == null) {
			LoginRequest request = new LoginRequest();
			request.setEmail(editEmail.getText().toString());
			request.setPassword(editPassword.getText().toString());
			runningTask = new WebServiceTask<LoginRequest, LoginResponse>(
					Operation.LOGIN, LoginResponse[].class, new LoginListener())
					.execute(request);
			showProgressDialog();
		}
	}

	/**
	 * The caller reads REDIRECT_URL from the result intent. The extra is put even when redirectUrl
	 * is null.
	 */
	private void onLoginCompleted(String token, String redirectUrl) {
		TokenPrefs.saveToken(this, token);
		Intent resultIntent = new Intent();
		resultIntent.putExtra(REDIRECT_URL, redirectUrl);
		setResult(SignupActivity.LOGIN_COMPLETED, resultIntent);
		finish();
	}

	private class LoginListener implements Callback<LoginResponse> {
		@Override
		public void onServiceSuccess(LoginResponse... response) {
			runningTask = null;
			// A success response can still carry a failure. This exact message text is treated as
			// a login error, and no token request follows.
			if ("The user does not exist or is not active.".equals(response[0].getMessage())) {
				mErrorHandler.handleMessage(response[0].getMessage());
				hideProgressDialog();
			}else {
			hideLoginError();
			LoginWithTokenRequest request = new LoginWithTokenRequest();
			String token = response[0].getToken();
			request.setToken(token);
			// runningTask is set again, so the guard in startLogin holds until TokenListener
			// finishes.
			runningTask = new WebServiceTask<LoginWithTokenRequest, StatusResponseArrays>(
					Operation.LOGIN_WITH_TOKEN, StatusResponseArrays[].class,
					new TokenListener(token, response[0].getUser())).execute(request);
			// The login is counted as soon as the first step succeeds, before the token step
			// completes.
			Analytics.trackLogin();
			}
		}

		@Override
		public void onServiceError(String errorMessage) {
			runningTask = null;
			mErrorHandler.handleMessage(errorMessage);
			hideProgressDialog();
		}
	}

	/**
	 * Keeps the token and user from the first call, because this second response is only read for
	 * its redirect URL. The user is saved only once this call succeeds.
	 */
	private class TokenListener implements Callback<StatusResponseArrays> {
		private String token;
		private User user;

		public TokenListener(String token, User user) {
			this.token = token;
			this.user = user;
		}

		@Override
		public void onServiceSuccess(StatusResponseArrays... response) {
			// The progress dialog is not hidden on success. The activity finishes inside
			// onLoginCompleted.
			runningTask = null;
			hideLoginError();
			UserPrefs.saveUser(LoginActivity.this, user);
			onLoginCompleted(token, response[0].getRedirectUrl());
		}

		@Override
		public void onServiceError(String errorMessage) {
			runningTask = null;
			mErrorHandler.handleMessage(errorMessage);
			hideProgressDialog();
		}
	}

	@Override
	public void showError(String errorMessage) {
		txtError.setText(errorMessage);
		txtError.setVisibility(View.VISIBLE);
	}

	public void hideLoginError() {
		txtError.setVisibility(View.GONE);
	}

	private final class FacebookStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (session != null && session.isOpened()) {
				// Even an opened session is rejected when its token fails verifyFbToken.
				if (verifyFbToken(session)) {
					loginWithFacebook(session);
				} else {
					hideProgressDialog();
					showError("Facebook login failed");
				}
			} else if (exception != null || SessionState.CLOSED_LOGIN_FAILED.equals(state)) {
				hideProgressDialog();
				showError("Facebook login failed");
			}
		}
	}

	private final class FacebookLoginCallback implements
			Callback<LoginResponse> {
		@Override
		public void onServiceSuccess(LoginResponse... response) {
			// Unlike the email path, this single response carries the token, the user and the
			// redirect URL.
			hideProgressDialog();
			TokenPrefs.saveToken(LoginActivity.this, response[0].getToken());
			UserPrefs.saveUser(LoginActivity.this, response[0].getUser());
			onLoginCompleted(response[0].getToken(), response[0].getRedirectUrl());
		}

		@Override
		public void onServiceError(String errorMessage) {
			hideProgressDialog();
			mErrorHandler.handleMessage(errorMessage);
		}
	}

	private void loginWithFacebook(Session fbSession) {
		FacebookLoginRequest request = new FacebookLoginRequest();
		request.setFbToken(fbSession.getAccessToken());
		// Runs through executeQuickly and is not stored in runningTask, so startLogin's guard does
		// not cover this request.
		new WebServiceTask<FacebookLoginRequest, LoginResponse>(
				Operation.LOGIN_WITH_FACEBOOK, LoginResponse[].class,
				new FacebookLoginCallback()).executeQuickly(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Session fbSession = Session.getActiveSession();
		if (fbSession != null) {
			fbSession.onActivityResult(this, requestCode, resultCode, data);
		}
		// A cancelled result, such as backing out of the Facebook login screen, hides the progress
		// dialog started in fbAuthorize.
		if (resultCode == RESULT_CANCELED) {
			hideProgressDialog();
		}

	}

	private final class SubmitOnEditorActionListener implements
			TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			startLogin();
			return true;
		}
	}

	/**
	 * Typed errors from ErrorHandler fill the shared error container. hideError clears only that
	 * container, not txtError.
	 */
	@Override
	public void showError(ErrorType error) {
		mErrorContainer.setVisibility(View.VISIBLE);
		mErrorTitle.setText(error.getTitleId());
		mErrorMessage.setText(error.getMessageId());
	}

	@Override
	public void hideError() {
		mErrorContainer.setVisibility(View.GONE);
	}
}
