/*
 * Robolectric tests that drive the account screens through their views: the landing choices, email
 * and Facebook login, sign-up, password reset and server picking. Each test starts the next
 * activity from the intent the previous screen recorded, types into fields and clicks, then waits
 * for the screen to finish, an error view to appear or a dialog to show. Results are checked in
 * the UI, in the stored prefs and by querying the server over HTTP. The Facebook state is cleared
 * after every test, so a signed-in account never carries over to the next one.
 */
package com.syrelia.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Session;
import com.syrelia.android.client.fragments.CompleteRegistrationFragment;
import com.syrelia.android.client.prefs.FirstLaunchPrefs;
import com.syrelia.android.client.prefs.TokenPrefs;
import com.syrelia.android.client.prefs.UserPrefs;
import com.syrelia.android.client.webservices.Operation;
import com.syrelia.android.client.webservices.cmn.FacebookInfoResponse;
import com.syrelia.stubs.server.GameServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start and account jobs, from LandingActivity as a user runs them.
 */
public class AccountTest extends AppTestBase {

	/** Requests need what the launcher sets up first, also for screens a test starts directly. */
	@Before
	public void setUpAsTheLauncherDoes() {
		// CookieSyncManager.getInstance throws until createInstance has run, so without this line
		// requests from screens started directly would fail.
		CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void signOutOfFacebook() {
		// Clears both the account a test signed in and the session that getFbToken made active, so
		// the next test starts signed out.
		Session.setSignedInAccount(null, Arrays.<String>asList());
		Session.setActiveSession(null);
	}

	@Test
	public void startShowsTheChoicesAndTheIntroVideoOnceOrGoesOnWithAToken() throws Exception {
		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		// On a first launch all four entry buttons must be visible.
		for (int id : new int[] { R.id.btn_login, R.id.btn_signup, R.id.btn_facebook_register, R.id.btn_demo }) {
			assertTrue(landing.findViewById(id).isShown());
		}
		// A first launch also starts the intro video.
		assertEquals(VideoDemoActivity.class.getName(), next(landing).intent.getComponent().getClassName());
		// The next launch, in a new process, reads the stored flag.
		setStatic(FirstLaunchPrefs.class, "isFirst", null);
		// A later launch without a token starts nothing: no video and no main screen.
		assertNull(next(Robolectric.buildActivity(LandingActivity.class).setup().get()));

		// With a saved token, landing goes straight to MainView with no redirect and finishes
		// itself.
		TokenPrefs.saveToken(landing, "saved");
		landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		Intent main = next(landing).intent;
		assertEquals(MainView.class.getName(), main.getComponent().getClassName());
		assertFalse(main.hasExtra("redirectUrl"));
		assertTrue(landing.isFinishing());
	}

	@Test
	public void emailLoginOpensMainViewWithTheRedirect() throws Exception {
		// The account is created first so that the server accepts these credentials.
		server.addAccount("acct-login@test.com", "secret", "Lee", null);
		LandingActivity landing = landing();
		click(landing, R.id.btn_login);
		Intent started = next(landing).intent;
		LoginActivity login = login(started, "acct-login@test.com", "secret");
		waitFor(login::isFinishing);
		ShadowActivity result = shadowOf(login);
		// 123 is the result code a successful login finishes with; the same value is handed back
		// to landing further down.
		assertEquals(123, result.getResultCode());
		String redirect = result.getResultIntent().getStringExtra(LoginActivity.REDIRECT_URL);
		assertEquals(server.baseUrl() + "m/games/69/0", redirect);
		// Checks the saved token against the server: the user data for that token names this
		// account.
		assertTrue(http("api/user-data?t=" + TokenPrefs.getToken(login), null).contains("\"Lee\""));
		assertEquals("Lee", UserPrefs.getUser(login).getNickname());

		// Delivers the login result to landing the way the system would; landing then opens
		// MainView with the same redirect and finishes.
		shadowOf(landing).receiveResult(started, 123, result.getResultIntent());
		Intent main = next(landing).intent;
		assertEquals(MainView.class.getName(), main.getComponent().getClassName());
		assertEquals(redirect, main.getStringExtra("redirectUrl"));
		assertTrue(landing.isFinishing());
	}

	@Test
	public void unknownUserShowsTheUserErrorViewAndKeepsTheScreen() throws Exception {
		server.addAccount("acct-known@test.com", "secret", "Kim", null);
		// A wrong password for a known email and an unknown email both produce the missing-user
		// message, keep the screen open and save no token.
		for (String email : new String[] { "acct-known@test.com", "acct-nobody@test.com" }) {
			LoginActivity login = login(new Intent(), email, "wrong");
			waitFor(() -> shown(login, R.id.error_container));
			assertEquals(login.getString(R.string.missing_user_error), text(login, R.id.tv_error_message));
			assertFalse(login.isFinishing());
			assertFalse(TokenPrefs.tokenExists(login));
		}
		// The reset screen, opened with the unknown email already filled in, shows the same error
		// and leaves its button enabled for another try.
		ForgottenPasswordActivity reset = start(ForgottenPasswordActivity.class,
				new Intent().putExtra(ForgottenPasswordActivity.EXTRA_EMAIL, "acct-nobody@test.com"));
		click(reset, R.id.btn_done);
		waitFor(() -> shown(reset, R.id.error_container));
		assertEquals(reset.getString(R.string.missing_user_error), text(reset, R.id.tv_error_message));
		assertFalse(shown(reset, R.id.txt_success));
		assertTrue(reset.findViewById(R.id.btn_done).isEnabled());
	}

	@Test
	public void aRefusedTokenLoginEndsTheWaitAndSavesNoUser() throws Exception {
		server.addAccount("acct-refused@test.com", "secret", "Rex", null);
		// Requests are answered as they are made, and read when the looper runs: the token logins
		// that follow go to a server that does not know the tokens.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SignupActivity signup = start(SignupActivity.class, new Intent());
		fill(signup, "acct-refused2@test.com", "Rae", "pw1", "pw1", true);
		LoginActivity login = login(new Intent(), "acct-refused@test.com", "secret");
		click(signup, R.id.btn_done);
		MainView.URL = new GameServer(0).baseUrl();
		waitFor(() -> shown(login, R.id.error_container) && shown(signup, R.id.error_container));
		// Runs the queued main-thread work, so both screens handle their answers and the
		// token-login failures that follow before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// Neither screen may finish, and neither may keep its wait dialog, after the refused token
		// login.
		assertFalse(login.isFinishing() || signup.isFinishing() || waiting(login) || waiting(signup));
		// No user is saved, even though both earlier answers were accepted.
		assertNull(UserPrefs.getUser(login));
	}

	@Test
	public void forgotPasswordLinkResetsThePasswordOfTheTypedEmail() throws Exception {
		server.addAccount("acct-reset@test.com", "secret", "Ray", null);
		LandingActivity landing = landing();
		click(landing, R.id.btn_login);
		LoginActivity login = start(LoginActivity.class, next(landing).intent);
		type(login, R.id.edit_email, "acct-reset@test.com");
		// The forgot-password link passes the email already typed on to the reset screen.
		click(login, R.id.txt_forgot_password);
		ForgottenPasswordActivity reset = start(ForgottenPasswordActivity.class, next(login).intent);
		assertEquals("acct-reset@test.com", text(reset, R.id.edit_email));
		click(reset, R.id.btn_done);
		waitFor(() -> shown(reset, R.id.txt_success));
		assertTrue(text(reset, R.id.txt_success).contains("password to acct-reset@test.com"));
		// After a successful reset, both the button and the email field are disabled.
		assertFalse(reset.findViewById(R.id.btn_done).isEnabled());
		assertFalse(reset.findViewById(R.id.edit_email).isEnabled());
	}

	@Test
	public void signupOpensCompleteRegistrationAndTheAccountLogsIn() throws Exception {
		LandingActivity landing = landing();
		click(landing, R.id.btn_signup);
		Intent started = next(landing).intent;
		SignupActivity signup = start(SignupActivity.class, started);
		fill(signup, "acct-new@test.com", "Neo", "pw1", "pw1", true);
		click(signup, R.id.btn_done);
		waitFor(signup::isFinishing);
		// Sign-up finishes with LOGIN_COMPLETED, and the server returns the new nickname for the
		// saved token.
		assertEquals(SignupActivity.LOGIN_COMPLETED, shadowOf(signup).getResultCode());
		assertTrue(http("api/user-data?t=" + TokenPrefs.getToken(signup), null).contains("\"Neo\""));

		// Landing gets the sign-up result intent; MainView then shows the complete-registration
		// fragment instead of the tabs.
		shadowOf(landing).receiveResult(started, 123, shadowOf(signup).getResultIntent());
		MainView main = start(MainView.class, next(landing).intent);
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment is looked up with its simple class name as the tag.
		assertNotNull(main.getSupportFragmentManager()
				.findFragmentByTag(CompleteRegistrationFragment.class.getSimpleName()));
		assertFalse(shown(main, R.id.grp_tab_container));

		// The new account can then log in with its password.
		LoginActivity login = login(new Intent(), "acct-new@test.com", "pw1");
		waitFor(login::isFinishing);
		assertEquals(123, shadowOf(login).getResultCode());
	}

	@Test
	public void signupRefusesIncompleteDataWithoutSendingIt() throws Exception {
		SignupActivity signup = start(SignupActivity.class, new Intent());
		// Each case changes only the confirmation and the checkbox. An empty confirmation with the
		// box unchecked gives the required-values error; "pw1" with the box unchecked gives the
		// terms error; "pw2" with the box checked gives the mismatch error.
		String[][] cases = { { "", "Please fill and check all required values" },
				{ "pw1", "Please accept Terms and Conditions" }, { "pw2", "The passwords do not match" } };
		for (String[] c : cases) {
			fill(signup, "acct-invalid@test.com", "Ivy", "pw1", c[0], c[0].equals("pw2"));
			click(signup, R.id.btn_done);
			assertEquals(c[1], text(signup, R.id.txt_error));
			// No wait dialog means no request was started.
			assertNull(signup.getSupportFragmentManager().findFragmentByTag("pleaseWaitDialog"));
		}
		// The server still has no such account, which shows the form was never sent.
		assertTrue(http("api/get/token", "{\"email\":\"acct-invalid@test.com\",\"password\":\"pw1\"}")
				.contains("does not exist"));
	}

	@Test
	public void signupRefusedWhileTheScreenIsAwayEndsTheWait() throws Exception {
		server.addAccount("acct-taken@test.com", "secret", "Tay", null);
		ActivityController<SignupActivity> screen = Robolectric.buildActivity(SignupActivity.class).setup();
		fill(screen.get(), "acct-taken@test.com", "Tay", "pw1", "pw1", true);
		synchronized (server) { // the answer is held until the user has left the screen
			click(screen.get(), R.id.btn_done);
			// Pause, state saving and stop all happen while the answer is held, so the response
			// arrives after the state has been saved, which is the case dismissAllowingStateLoss
			// covers.
			screen.pause().saveInstanceState(new Bundle()).stop();
		}
		// Passes only if the wait dialog goes away even though the screen is stopped.
		waitFor(() -> !waiting(screen.get()));
	}

	@Test
	public void facebookSignsNobodyInWithoutAnAccount() throws Exception {
		// Also called first here, so that no account is signed in during this test.
		signOutOfFacebook();
		LandingActivity landing = landing();
		click(landing, R.id.btn_facebook_register);
		shadowOf(Looper.getMainLooper()).idle();
		// A Facebook sign-up with no account starts nothing and shows the error dialog.
		assertNull(next(landing));
		assertNotNull(landing.getSupportFragmentManager().findFragmentByTag("errorDialog"));
		click(landing, R.id.btn_login);
		LoginActivity login = start(LoginActivity.class, next(landing).intent);
		// A Facebook login likewise keeps the screen open, saves no token, ends its wait and shows
		// the failure text.
		click(login, R.id.btn_facebook_login);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(login.isFinishing());
		assertFalse(TokenPrefs.tokenExists(login));
		assertFalse(waiting(login));
		assertEquals("Facebook login failed", text(login, R.id.txt_error));
	}

	@Test
	public void facebookSignupThenFacebookLogin() throws Exception {
		// Signs in an account with both permissions that getFbToken asks for.
		Session.setSignedInAccount("acct-fb-token", Arrays.asList("email", "xmpp_login"));
		LandingActivity landing = landing();
		// As Landing's Facebook button does, then starts sign-up with Facebook's answer.
		landing.getFbToken((session, state, exception) -> { });
		FacebookInfoResponse info = new FacebookInfoResponse();
		info.setEmail("acct-fb@test.com");
		info.setFbUsername("fbfan");
		SignupActivity signup = start(SignupActivity.class,
				new Intent(landing, SignupActivity.class).putExtra(SignupActivity.ARG_FACEBOOK_INFO, info));
		// Sign-up fills in the email and nickname from the Facebook info it received.
		assertEquals("acct-fb@test.com", text(signup, R.id.edit_email));
		assertEquals("fbfan", text(signup, R.id.edit_nickanme));
		// The null email makes fill skip both the email and the nickname, keeping the values that
		// were filled in; only the passwords and the checkbox are set.
		fill(signup, null, null, "pw1", "pw1", true);
		click(signup, R.id.btn_done);
		waitFor(signup::isFinishing);
		assertEquals(SignupActivity.LOGIN_COMPLETED, shadowOf(signup).getResultCode());
		// The server now links the Facebook token to the new account.
		assertTrue(http("api/fb-login", "{\"fb_access_token\":\"acct-fb-token\"}").contains("acct-fb@test.com"));

		// A Facebook login with the same signed-in account logs in and saves that account's user.
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.btn_facebook_login);
		waitFor(login::isFinishing);
		assertEquals(123, shadowOf(login).getResultCode());
		assertEquals("fbfan", UserPrefs.getUser(login).getNickname());
		assertTrue(http("api/user-data?t=" + TokenPrefs.getToken(login), null).contains("acct-fb@test.com"));
	}

	@Test
	public void serverPickingSavesTheServerAndRestartsLanding() throws Exception {
		// The app has talked to one server; another is picked, and only it knows the account.
		String old = server.baseUrl();
		// Requests first go to the original server's URL.
		assertEquals(old, Operation.LOGIN.getBasicURL());
		GameServer picked = new GameServer(0);
		picked.addAccount("acct-picked@test.com", "secret1", "Picked", null);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		DeveloperServerPickingActivity picking = start(DeveloperServerPickingActivity.class, new Intent());
		// The picking screen opens showing the URL currently in use.
		assertEquals(old, text(picking, R.id.editText1));
		type(picking, R.id.editText1, picked.baseUrl());
		click(picking, R.id.button1);
		// The typed URL is saved under DEV_BASE_URL and the screen closes.
		assertEquals(picked.baseUrl(), prefs.getString(DeveloperServerPickingActivity.DEV_BASE_URL, null));
		assertTrue(picking.isFinishing());

		// As after a restart, the URL in use is not yet the typed one: landing takes the saved one.
		MainView.URL = old;
		LandingActivity landing = start(LandingActivity.class, next(picking).intent);
		// Landing replaces MainView.URL with the saved URL.
		assertEquals(picked.baseUrl(), MainView.URL);
		next(landing); // its intro video
		click(landing, R.id.btn_login);
		LoginActivity login = login(next(landing).intent, "acct-picked@test.com", "secret1");
		waitFor(() -> login.isFinishing());
		// Only the picked server knows this account, so a saved token shows the login went to that
		// server.
		assertNotNull(TokenPrefs.getToken(login));
	}

	/** Landing on a first launch, its intro video taken off the started list. */
	private static LandingActivity landing() {
		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		// Takes the intro-video intent off the list, so the test's next call to next() returns the
		// start that follows.
		next(landing);
		return landing;
	}

	/**
	 * Opens the login screen from the intent, types the credentials and presses done; the caller
	 * waits for the outcome.
	 */
	private static LoginActivity login(Intent intent, String email, String password) throws Exception {
		LoginActivity login = start(LoginActivity.class, intent);
		type(login, R.id.edit_email, email);
		type(login, R.id.edit_password, password);
		click(login, R.id.btn_done);
		return login;
	}

	/** Fills the sign-up form; a null leaves that field as it is. */
	private static void fill(SignupActivity signup, String email, String nickname, String password,
			String confirmation, boolean agreed) {
		// The email and the nickname are set or skipped together.
		if (email != null) {
			type(signup, R.id.edit_email, email);
			type(signup, R.id.edit_nickanme, nickname);
		}
		type(signup, R.id.edit_password, password);
		type(signup, R.id.edit_password_confirm, confirmation);
		((CheckBox) signup.findViewById(R.id.chk_agreed)).setChecked(agreed);
	}

	/** Builds the activity an intent starts, checking that the intent is for it. */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Intents with no component, such as new Intent(), skip this check and simply start the
		// given activity.
		if (intent.getComponent() != null) {
			assertEquals(type.getName(), intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static IntentForResult next(Activity activity) {
		// Returns the oldest recorded start that has not yet been taken and removes it, so each
		// call moves on to the next one; it returns null when none is left.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Whether the "please wait" dialog is up. */
	private static boolean waiting(FragmentActivity activity) {
		// Uses the same tag that TrackedActivity shows the dialog under.
		return activity.getSupportFragmentManager().findFragmentByTag("pleaseWaitDialog") != null;
	}

	private static boolean shown(Activity activity, int id) {
		// Checks only the view's own flag: INVISIBLE and GONE both count as hidden, and hidden
		// ancestors are not considered.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
