/*
 * Entry screen that routes the user on launch. It first restores any saved developer base URL. It
 * then either goes straight to MainView when a token is stored, or shows the landing layout with
 * login, signup, demo and Facebook buttons. Login, signup and Facebook signup all return with
 * LOGIN_REQUEST_CODE. onActivityResult passes each result to the active Facebook session, if any,
 * before acting on the request code. A completed login, like a stored token, ends in goToMainView,
 * which starts MainView and finishes this activity.
 */
package com.syrelia.android.client;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.syrelia.android.client.prefs.FirstLaunchPrefs;
import com.syrelia.android.client.prefs.TokenPrefs;
import com.syrelia.android.client.utils.Analytics;
import com.syrelia.android.client.utils.ConnectionErrorListener;
import com.syrelia.android.client.utils.ErrorHandler;
import com.syrelia.android.client.webservices.Callback;
import com.syrelia.android.client.webservices.Operation;
import com.syrelia.android.client.webservices.WebServiceTask;
import com.syrelia.android.client.webservices.cmn.FacebookInfoRequest;
import com.syrelia.android.client.webservices.cmn.FacebookInfoResponse;

public class LandingActivity extends TrackedActivity implements
		View.OnClickListener, ConnectionErrorListener {
	private ErrorHandler handler;
	/**
	 * Request codes matched in onActivityResult. Login and signup share LOGIN_REQUEST_CODE because
	 * both can return LOGIN_COMPLETED.
	 */
	private static final int LOGIN_REQUEST_CODE = 321;
	private static final int DEMO_REQUEST_CODE = 322;
	private static final int VIDEO_DEMO_REQUEST_CODE = 323;
	/** App Identifier in W3i **/  
	private static final int W3I_APP_ID = 12160;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.trackAppLaunch(this);

		// CookieSyncManager's singleton must be created before any code calls its getInstance.
		CookieSyncManager.createInstance(this);

		handler = new ErrorHandler(this);

	    
	    // Runs before the token check, so MainView.URL already holds the saved value by the time
	    // anything else on this screen runs.
	    initDevUrl();

		// With a stored token the layout is never set. checkOnboarding(null) moves straight to
		// MainView without a redirect extra.
		if (!TokenPrefs.tokenExists(this)) {
			init();
			// On first launch the video demo is started on top of the landing layout. Its result
			// only triggers FirstLaunchPrefs.forceReload.
			if (FirstLaunchPrefs.isFirstLaunch(this)) {
				startActivityForResult(new Intent(this, VideoDemoActivity.class), VIDEO_DEMO_REQUEST_CODE);
			}
			
		} else {
			checkOnboarding(null);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this,getResources().getString(R.string.facebook_app_id) );
	}

	/**
	 * A null default separates "never saved" from a saved value, so MainView.URL is overwritten
	 * only when a value was stored.
	 */
	private void initDevUrl() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String savedDevUrl = prefs.getString(
				DeveloperServerPickingActivity.DEV_BASE_URL, null);
		if (savedDevUrl != null) {
			MainView.URL = savedDevUrl;
		}
	}

	private void init(){
		// requestWindowFeature must be called before setContentView, which is why it comes first
		// here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_landing);

		findViewById(R.id.btn_facebook_register).setOnClickListener(this);

		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_signup).setOnClickListener(this);
		findViewById(R.id.btn_demo).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			startLogin();
			break;
		case R.id.btn_signup:
			startSignup();
			break;
		case R.id.btn_facebook_register:
			Session fbSession = Session.getActiveSession();
			if (fbSession != null && fbSession.isOpened()) {
				getFacebookInfo(fbSession);
			} else {
				// With no open session, a new one is opened. The callback fetches info only if
				// that session ends up opened; a failed login is reported.
				getFbToken(new FacebookStatusCallback());
			}
			break;
		case R.id.btn_demo:
			startDemo();
			break;
		}

	}

	private void startLogin() {
		startActivityForResult(new Intent(this, LoginActivity.class),
				LOGIN_REQUEST_CODE);
	}

	private void startDemo() {
		// Request code -1 is negative, so startActivityForResult behaves like startActivity and no
		// result is delivered to onActivityResult for this launch.
		startActivityForResult(new Intent(this, DemoActivity.class),
				-1);
	}

	private void startSignup() {
			startActivityForResult(new Intent(this, SignupActivity.class),
					LOGIN_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Session fbSession = Session.getActiveSession();
		if (fbSession != null) {
			// The Facebook session has to see results so its login flow can finish and fire its
			// StatusCallback.
			fbSession.onActivityResult(this, requestCode, resultCode, data);
		}

		if (requestCode == LOGIN_REQUEST_CODE) {
			if (resultCode == SignupActivity.LOGIN_COMPLETED) {
				// A caller that returns LOGIN_COMPLETED must supply data carrying REDIRECT_URL, or
				// this dereference fails.
				String redirectUrl = data
						.getStringExtra(LoginActivity.REDIRECT_URL);
				checkOnboarding(redirectUrl);
			}
		} else if (requestCode == DEMO_REQUEST_CODE) {
			// An empty string is not null, so goToMainView still adds it as the redirectUrl extra.
			checkOnboarding("");
		} else if (requestCode == VIDEO_DEMO_REQUEST_CODE) {
			FirstLaunchPrefs.forceReload(this);
		}
	}


	/**
	 * Intermediate states are ignored. Only an opened session or a failure produces an action.
	 */
	private final class FacebookStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (session != null && session.isOpened()) {
				getFacebookInfo(session);
			} else if (exception != null || SessionState.CLOSED_LOGIN_FAILED.equals(state)) {
				showError("Facebook login failed");
			}
		}
	}

	private void getFacebookInfo(Session fbSession) {
		showProgressDialog();

		FacebookInfoRequest request = new FacebookInfoRequest();
		request.setFacebookToken(fbSession.getAccessToken());

		WebServiceTask<FacebookInfoRequest, FacebookInfoResponse> task = new WebServiceTask<FacebookInfoRequest, FacebookInfoResponse>(
				Operation.FACEBOOK_INFO, FacebookInfoResponse[].class,
				new Callback<FacebookInfoResponse>() {
					@Override
					public void onServiceSuccess(FacebookInfoResponse... response) {
						Intent intent = new Intent(LandingActivity.this,
								SignupActivity.class);
						intent.putExtra("fbInfo",
								response[0]);
						// The Facebook profile travels to SignupActivity as the fbInfo extra. Its
						// result comes back under LOGIN_REQUEST_CODE like a normal signup.
						startActivityForResult(intent, LOGIN_REQUEST_CODE);
						hideProgressDialog();
					}

					@Override
					public void onServiceError(String errorMessage) {
						hideProgressDialog();
						showError(errorMessage);
						handler.handleMessage(errorMessage);
					}
				});

		task.execute(request);
	}

	@Override
	public void showError(ErrorType error) {
		
	}

	@Override
	public void hideError() {
		
	}
	
	/**
	 * Always passes showOnboarding as true, so the flag carries no decision made here.
	 */
	private void checkOnboarding(String redirectUrl) {
		goToMainView(true, redirectUrl);
	}

	/**
	 * A null redirectUrl leaves the extra out. finish() removes this screen so Back from MainView
	 * does not return to it.
	 */
	private void goToMainView(boolean showOnboarding, String redirectUrl) {
		Intent intent = new Intent(this, MainView.class);
		intent.putExtra("showOnboarding", showOnboarding);
		if (redirectUrl != null) {
			intent.putExtra("redirectUrl", redirectUrl);
		}
		startActivity(intent);
		finish();
	}

}
