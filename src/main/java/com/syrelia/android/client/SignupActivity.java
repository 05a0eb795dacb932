/*
 * Collects the sign-up fields, prefilling email and nickname when Facebook info arrives in the
 * intent, then validates them and sends a signup web-service request. A successful signup
 * immediately triggers a token login, and then the activity finishes with the token saved. Control
 * runs from onClick through performSave, populateAccount, isDataValid and startSignup, then
 * through SignupListener and TokenListener to onLoginCompleted. The shared runningTask field is
 * non-null while a request is in flight, and each listener callback resets it. Validation messages
 * go to txtError, while service errors go through ErrorHandler into the separate error container.
 */
package com.syrelia.android.client;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.Settings;
import com.syrelia.android.client.fragments.PleaseWaitFragment;
import com.syrelia.android.client.prefs.TokenPrefs;
import com.syrelia.android.client.utils.Analytics;
import com.syrelia.android.client.utils.ConnectionErrorListener;
import com.syrelia.android.client.utils.ErrorHandler;
import com.syrelia.android.client.webservices.Callback;
import com.syrelia.android.client.webservices.Operation;
import com.syrelia.android.client.webservices.WebServiceTask;
import com.syrelia.android.client.webservices.cmn.FacebookInfoResponse;
import com.syrelia.android.client.webservices.cmn.LoginWithTokenRequest;
import com.syrelia.android.client.webservices.cmn.SignupRequest;
import com.syrelia.android.client.webservices.cmn.SignupResponse;
import com.syrelia.android.client.webservices.cmn.StatusResponseArrays;

public class SignupActivity extends TrackedActivity implements View.OnClickListener, ConnectionErrorListener {

	public final static String ARG_FACEBOOK_INFO = "fbInfo";
	public final static String REDIRECT_URL = "redirectUrl";
	/**
	 * Result code passed to setResult in onLoginCompleted, so the calling activity can recognise a
	 * finished sign-up and read REDIRECT_URL.
	 */
	public final static int LOGIN_COMPLETED = 123;

	private static final String PLEASE_WAIT_DIALOG = "pleaseWaitDialog";
	private static final String URL_PRIVACY = "privacy";
	private static final String URL_TERMS = "terms";

	private EditText editEmail;
	private EditText editPassword;
	private EditText editPasswordConf;
	private EditText editNickname;
	private EditText editPromoCode;
	private TextView txtTerms;
	private TextView txtPrivacy;
	private CheckBox chbAgreed;
	private TextView txtError;
	private SignupRequest account;
	private FacebookInfoResponse fbInfo;
	/**
	 * Acts as the in-flight guard: onClick and startSignup start nothing while it is non-null, and
	 * every listener callback clears it.
	 */
	private AsyncTask runningTask;
	/**
	 * Set only when the intent carries Facebook info; its presence selects SIGNUP_WITH_FACEBOOK
	 * and is copied into the request.
	 */
	private String fbToken;

	private View mErrorContainer;
	private TextView mErrorTitle;
	private TextView mErrorMessage;

	private ErrorHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		// The listeners pass service error strings to this handler, which is built with this
		// activity as its ConnectionErrorListener.
		handler = new ErrorHandler(this);
		mErrorContainer = findViewById(R.id.error_container);
		mErrorTitle = (TextView)findViewById(R.id.tv_error_title);
		mErrorMessage = (TextView)findViewById(R.id.tv_error_message);
		// Order matters: processIntent sets fbInfo before initView reads it, and initFields must
		// bind the views before initView and initListeners use them.
		processIntent();
		initFields();
		initView();
		initListeners();
	}

	/**
	 * processes the intent for the activity to get un-typical properties
	 */
	private void processIntent() {
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey(ARG_FACEBOOK_INFO)) {
			fbInfo = (FacebookInfoResponse) extras.getSerializable(ARG_FACEBOOK_INFO);
			// The access token comes from the active Facebook session and later marks the request
			// as a Facebook signup.
			Session session = Session.getActiveSession();
			fbToken = session.getAccessToken();
		}
	}

	/**
	 * sets records to views
	 */
	private void initView() {
		if (fbInfo != null) {
			editEmail.setText(fbInfo.getEmail());
			editNickname.setText(fbInfo.getFbUsername());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the app install to Facebook on every resume, using the app id string resource.
		Settings.publishInstallAsync(this, this.getResources().getString(R.string.facebook_app_id));
	}

	/**
	 * Initializes the listeners for the activity
	 */
	private void initListeners() {
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_done).setOnClickListener(this);
		txtTerms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page name is appended directly to MainView.URL and opened in whatever app
				// handles ACTION_VIEW.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainView.URL + URL_TERMS));
				startActivity(browserIntent);
			}

		});
		txtPrivacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainView.URL + URL_PRIVACY));
				startActivity(browserIntent);
			}

		});
	}

	private void initFields() {
		editEmail = (EditText) findViewById(R.id.edit_email);
		editPassword = (EditText) findViewById(R.id.edit_password);
		editPasswordConf = (EditText) findViewById(R.id.edit_password_confirm);
		editNickname = (EditText) findViewById(R.id.edit_nickanme);
		editPromoCode = (EditText) findViewById(R.id.edit_promo_code);
		txtTerms = (TextView) findViewById(R.id.txt_terms);
		txtPrivacy = (TextView) findViewById(R.id.txt_privacy);
		chbAgreed = (CheckBox) findViewById(R.id.chk_agreed);
		txtError = (TextView) findViewById(R.id.txt_error);
	}

	/**
	 * One SignupRequest is reused across attempts, and each text field overwrites its value
	 * trimmed; for example, a password of only spaces becomes empty and then fails validation. The
	 * fbToken is only ever set, never cleared.
	 */
	private void populateAccount() {
		if (account == null) {
			account = new SignupRequest();
		}
		if (editEmail.getText().toString() != null) {
			account.setEmail(editEmail.getText().toString().trim());
		}
		if (editNickname.getText().toString() != null) {
			account.setNickName(editNickname.getText().toString().trim());
		}
		if (editPassword.getText().toString() != null) {
			account.setPassword(editPassword.getText().toString().trim());
		}
		if (editPromoCode.getText().toString() != null) {
			account.setPromoCode(editPromoCode.getText().toString().trim());
		}
		if (editPasswordConf.getText().toString() != null) {
			account.setPasswordConf(editPasswordConf.getText().toString().trim());
		}
		if (fbToken != null) {
			account.setFbToken(fbToken);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_done:
			hideError();
			// Repeated taps while a task is running only hide the error container and start
			// nothing.
			if (runningTask == null) {
				performSave();
			}
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	private void performSave() {
		populateAccount();
		if (isDataValid()) {
			startSignup();
		}
	}

	private void startSignup() {
		if (runningTask == null) {
			Operation operation;
			SignupRequest accountForRequest;
			// Both branches send the same account object; only the operation differs.
			if (fbToken == null) {
				operation = Operation.SIGNUP;
				accountForRequest = account;
			} else {
				operation = Operation.SIGNUP_WITH_FACEBOOK;
				accountForRequest = account;
			}
			SignupListener listener = new SignupListener();
			runningTask = new WebServiceTask<SignupRequest, SignupResponse>(operation, SignupResponse[].class, listener)
					.execute(new SignupRequest[] { accountForRequest });
			// The wait dialog is shown after the task starts; only the error callbacks remove it,
			// because success finishes the activity.
			DialogFragment dialog = new PleaseWaitFragment();
			dialog.show(getSupportFragmentManager(), PLEASE_WAIT_DIALOG);
		}
	}

	/**
	 * Validates the entered user data
	 * 
	 * @return true if the data is correct
	 */
	private boolean isDataValid() {
		boolean result = false;
		// Checks run in order and only the first failure is shown; for example, an empty nickname
		// with the box unchecked shows only the fill-in message.
		if (account.getEmail() == null || account.getEmail().length() == 0 || account.getPassword() == null
				|| account.getPassword().length() == 0 || account.getNickName() == null
				|| account.getNickName().length() == 0 || account.getPasswordConf() == null
				|| account.getPasswordConf().length() == 0) {
			showError("Please fill and check all required values");
		} else if (!chbAgreed.isChecked()) {
			showError("Please accept Terms and Conditions");
		} else if (editPasswordConf.getText().toString() != null
				&& account.getPassword().compareTo(editPasswordConf.getText().toString().trim()) != 0) {
			showError("The passwords do not match");
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void showError(String errorMessage) {
		txtError.setText(errorMessage);
		txtError.setVisibility(View.VISIBLE);
	}

	public void onLoginCompleted(String token, String redirectUrl) {
		// The token is persisted before the result is set, and the redirect URL travels back under
		// the REDIRECT_URL extra.
		TokenPrefs.saveToken(this, token);
		Intent resultIntent = new Intent();
		resultIntent.putExtra(REDIRECT_URL, redirectUrl);
		setResult(LOGIN_COMPLETED, resultIntent);
		finish();
	}

	public void hideDialogFragment() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag(PLEASE_WAIT_DIALOG);
		if (fragment != null && fragment.isAdded()) {
			// commitAllowingStateLoss lets the removal go through even if the callback arrives
			// after the activity state was saved.
			fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
	}

	public void hideSignUpError() {
		txtError.setVisibility(View.GONE);
	}

	private class SignupListener implements Callback<SignupResponse> {

		@Override
		public void onServiceSuccess(SignupResponse... response) {
			// The guard is cleared and then at once replaced by the login task, so further Done
			// taps stay blocked until TokenListener answers.
			SignupActivity.this.runningTask = null;
			SignupActivity.this.hideSignUpError();
			LoginWithTokenRequest request = new LoginWithTokenRequest();
			// The first response element supplies the token; it is both sent in the login request
			// and kept by TokenListener for saving.
			String token = response[0].getToken();
			request.setToken(token);
			runningTask = new WebServiceTask<LoginWithTokenRequest, StatusResponseArrays>(Operation.LOGIN_WITH_TOKEN,
					StatusResponseArrays[].class, new TokenListener(token))
					.execute(new LoginWithTokenRequest[] { request });
			// The registration is tracked once the login request is dispatched, whatever the login
			// result turns out to be.
			Analytics.trackRegistration();
		}

		@Override
		public void onServiceError(String errorMessage) {
			SignupActivity.this.runningTask = null;
			SignupActivity.this.handler.handleMessage(errorMessage);
			// On failure the wait dialog is removed and runningTask is null, so the user can press
			// Done again.
			hideDialogFragment();
		}
	}

	private class TokenListener implements Callback<StatusResponseArrays> {

		private String token;

		public TokenListener(String token) {
			this.token = token;
		}

		@Override
		public void onServiceSuccess(StatusResponseArrays... response) {
			SignupActivity.this.runningTask = null;
			SignupActivity.this.hideError();
			// Saves the token from the signup response, paired with the redirect URL from the
			// login response.
			onLoginCompleted(token, response[0].getRedirectUrl());
		}

		@Override
		public void onServiceError(String errorMessage) {
			SignupActivity.this.runningTask = null;
			SignupActivity.this.handler.handleMessage(errorMessage);
			hideDialogFragment();
		}
	}

	@Override
	public void showError(ErrorType error) {
		// ErrorType supplies string resource ids for the title and message, shown in the container
		// apart from the validation text in txtError.
		mErrorContainer.setVisibility(View.VISIBLE);
		mErrorTitle.setText(error.getTitleId());
		mErrorMessage.setText(error.getMessageId());
	}

	@Override
	public void hideError() {
		// Hides only the error container; the validation text in txtError is hidden separately by
		// hideSignUpError.
		mErrorContainer.setVisibility(View.GONE);
	}

}
