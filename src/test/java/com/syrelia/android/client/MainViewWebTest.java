/*
 * Drives MainView end to end after a real login: each test calls open(), which walks
 * LandingActivity and LoginActivity against the test server and keeps the resulting MainView, its
 * web view and its MainViewClient in fields. Links and syrelia:/ commands are fed straight to the
 * client's shouldOverrideUrlLoading through tap(); tab(), back() and load() press native controls
 * instead. All four finish in settle(), which runs the main looper and then pushes any new URL
 * onto the shadow web view's history, so later Back presses see the pages in order. Facebook state
 * is static, so resetStandIns clears it after every test.
 */
package com.syrelia.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;
import com.syrelia.android.client.fragments.CompleteRegistrationFragment;
import com.syrelia.android.client.fragments.ErrorDialogFragment;
import com.syrelia.android.client.fragments.MyPicksFragment;
import com.syrelia.android.client.model.PickableDbHelper;
import com.syrelia.android.client.prefs.LeaguesPrefs;
import com.syrelia.android.client.prefs.TokenPrefs;
import com.syrelia.android.client.ui.facebook.FriendPickerActivity;
import com.syrelia.android.client.ui.view.WorkaroundWebView;
import com.syrelia.android.client.webviewhelpers.MainViewClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * MainView's web view after a login, as LandingActivity opens it: links, the syrelia:/ bridge, ads
 * with the ad stand-ins serving none, Back, and Facebook invites. The web view loads nothing; it
 * reports each page it is asked for as started and finished, as a real one tells the app.
 */
public class MainViewWebTest extends AppTestBase {

	/**
	 * One day in milliseconds, 86,400,000; the 1000L literal makes the product a long, so 13 * DAY
	 * and 15 * DAY below do not overflow.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	/**
	 * Pages are built as base + "m/...", so base is expected to end with a slash.
	 */
	private final String base = server.baseUrl();
	/**
	 * Set by login() to a fresh address, so server.addPick can give that account picks.
	 */
	private String email;
	/**
	 * Filled by open(); every helper below reads these three fields, so open() must run first.
	 */
	private MainView main;
	private WorkaroundWebView web;
	private MainViewClient client;

	/**
	 * Facebook session, signed-in account and friend list are static, so without this one test's
	 * user or friends would carry into the next.
	 */
	@After
	public void resetStandIns() {
		Session.setActiveSession(null);
		Session.setSignedInAccount(null, Collections.<String>emptyList());
		FriendPickerFragment.setFriends(Collections.<GraphUser>emptyList());
	}

	@Test
	public void linksOpenTheBrowserThePageOrTheNativeGames() throws Exception {
		// Rewards is opened first so the external link can be checked to leave the web view on
		// m/rewards.
		open();
		tab(R.id.tab_button_rewards);
		tap("https://twitter.com/syrelia");
		assertBrowser("https://twitter.com/syrelia");
		assertEquals(base + "m/rewards", web.getUrl());
		tap(base + "m/rewards/categories");
		assertEquals(base + "m/rewards/categories", web.getUrl());

		// A games link on the server is handled natively: the Games tab is checked, league 2's
		// top-bar button becomes the selected one and the native frame is shown.
		tap(base + "m/games/2/2");
		assertTrue(button(R.id.tab_button_games).isChecked());
		assertSame(leagueButton(2), field("selectedLeagueButton"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_frame_layout).getVisibility());
		// The onboarding was on top, detached: the league's games list takes its place
		assertEquals(2, frame().getArguments().getInt(SyreLiaConsts.LEAGUE_ID));
		// The list fills asynchronously, so the test waits for at least one row instead of
		// checking at once.
		waitFor(() -> ((StickyListHeadersListView) frame().getView().findViewById(R.id.lvGames3)).getAdapter().getCount() > 0);
	}

	@Test
	public void linkRules() throws Exception {
		open();
		// Only the Facebook link sets the groups-redirect preference; a link to any other host
		// opens the browser without it.
		tap("http://example.org/promo");
		assertBrowser("http://example.org/promo");
		assertFalse(groupsRedirect(main));
		tap("https://www.facebook.com/syrelia");
		assertBrowser("https://www.facebook.com/syrelia");
		assertTrue(groupsRedirect(main));

		// These paths swap native fragments into the main frame rather than loading a page.
		tap(base + "m/my-picks");
		assertTrue(frame() instanceof MyPicksFragment);
		assertTrue(frame().getArguments().getBoolean(SyreLiaConsts.IS_MY_PICKS));
		tap(base + "m/post-login");
		assertTrue(frame() instanceof CompleteRegistrationFragment);
		// The registration step hides the tab bar; opening My Account below shows it again.
		assertEquals(View.GONE, main.findViewById(R.id.grp_tab_container).getVisibility());
		tap(base + "m/my-account");
		assertTrue(button(R.id.tab_button_my_account).isChecked());
		assertEquals(View.VISIBLE, main.findViewById(R.id.grp_tab_container).getVisibility());
		assertEquals(base + "m/my-account", web.getUrl());
		// A link to member/login makes the client log in again with the saved token and reload the
		// current page.
		reloginReloads("member/login");
		tap(base + "m/landing");
		assertEquals(MainView.SHOW_ONBOARDING, frame().getTag());

		// The next start, from the launcher with the saved token, opens Groups once.
		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		// The launcher start passes no redirectUrl, so the groups redirect set by the Facebook
		// link above decides the first page.
		Intent next = shadowOf(landing).getNextStartedActivity();
		assertNull(next.getStringExtra("redirectUrl"));
		MainView again = Robolectric.buildActivity(MainView.class, next).setup().get();
		assertTrue(((ToggleButton) again.findViewById(R.id.tab_button_groups)).isChecked());
		assertEquals(base + "m/groups", ((WebView) again.findViewById(R.id.web_view)).getUrl());
		// The preference is removed once used, so Groups opens only on this one start.
		assertFalse(groupsRedirect(again));
	}

	@Test
	public void bridgeRefreshesPointsAndBadgesAndRemembersThePick() throws Exception {
		open();
		long today = LocalDate.now().toEpochDay();
		// The cast binds to (today + 1) before the * 100; for example, with today = 19000, open =
		// 1900110 and closed = 1899910.
		int open = (int) (today + 1) * 100 + 10;
		int closed = (int) (today - 1) * 100 + 10;
		closed += closed % 4 == 0 ? 1 : 0; // a settled pick worth 25, 50 or 75 points
		server.addPick(email, open);
		server.addPick(email, closed);
		set("lastUpdatedPoints", 0L); // as if the 2 s between refreshes had passed
		set("lastUpdatedBadges", 0L);
		// One URL carries three commands separated by '|'; the pick's query is percent-encoded
		// (%3F is '?', %3D is '='), so it is not split off as the query of the whole link.
		tap("syrelia:/badgesDidChange|userDataDidUpdate|pickMade%3FitemId%3D" + open);
		// closed % 4 is 1, 2 or 3 after the bump above, so closed * 7 % 4 is 3, 2 or 1 and the
		// text is 75, 50 or 25 Points; with 1899910 (% 4 = 2) it is 50 Points.
		String points = closed * 7 % 4 * 25 + " Points";
		TextView shown = (TextView) main.findViewById(R.id.txt_points);
		// Points and badges refresh asynchronously, so the test polls until both the text and the
		// My Picks tag have been updated.
		waitFor(() -> points.equals(shown.getText().toString())
				&& Integer.valueOf(1).equals(button(R.id.tab_button_my_picks).getTag()));
		assertTrue(main.isEventPicked(open));
		assertFalse(main.isEventPicked(closed));
	}

	@Test
	public void bridgeRules() throws Exception {
		open();
		tap("syrelia:/openURL?url=example.org/promo?a=b");
		assertBrowser("http://example.org/promo?a=b");
		tap("syrelia:/navigate?url=/m/groups/5");
		assertEquals(base + "m/groups/5", web.getUrl());
		// A full URL on the server loads in the web view; one on another host goes to the browser
		// and leaves the page unchanged.
		tap("syrelia:/navigate?url=" + Uri.encode(base + "m/groups/6"));
		assertEquals(base + "m/groups/6", web.getUrl());
		tap("syrelia:/navigate?url=" + Uri.encode("http://example.org/x"));
		assertBrowser("http://example.org/x");
		assertEquals(base + "m/groups/6", web.getUrl());
		// The index_dev.php prefix is dropped from the loaded URL.
		tap("syrelia:/navigate?url=" + Uri.encode(base + "index_dev.php/m/groups/my"));
		assertEquals(base + "m/groups/my", web.getUrl());

		tap("syrelia:/showVideo");
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoDemoActivity.class.getName(), video.getComponent().getClassName());
		assertTrue(video.getBooleanExtra(SyreLiaConsts.ON_DEMAND, false));
		tap("syrelia:/showDemoSlides");
		assertEquals(DemoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The sessionNotValid command makes the same token re-login and reload as a member/login
		// link.
		reloginReloads("syrelia:/sessionNotValid");

		// A pick is kept for 14 days from when it was made.
		tap("syrelia:/pickMade?itemId=1234");
		assertTrue(main.isEventPicked(1234));
		String age = "update pickedEvents set first_pick = ";
		// first_pick is a time in milliseconds: 13 days back is 1,123,200,000 ms ago, still inside
		// the window; 15 days back is outside it.
		new PickableDbHelper(main).getWritableDatabase().execSQL(age + (System.currentTimeMillis() - 13 * DAY));
		assertTrue(main.isEventPicked(1234));
		new PickableDbHelper(main).getWritableDatabase().execSQL(age + (System.currentTimeMillis() - 15 * DAY));
		assertFalse(main.isEventPicked(1234));
	}

	@Test
	public void offersWithNoAdGoToTheirOfferPageAndBackToTheirClosePage() throws Exception {
		open();
		// Back from an offer's own page loads the close page its command gave, each time
		for (int i = 0; i < 2; i++) {
			// ppOfferURL is itself a syrelia:/navigate command, so the offer page is loaded
			// through the bridge; closeButtonURL is where Back goes afterwards.
			tap("syrelia:/showOffer?ppOfferURL=" + Uri.encode("syrelia:/navigate?url=/m/offer/" + i)
					+ "&closeButtonURL=" + Uri.encode(base + "m/groups/" + i));
			back();
			assertEquals(base + "m/groups/" + i, web.getUrl());
		}
		String[] offers = { "showW3iOffer", "showOffer", "showAppSponsorOffer", "showFlurryOffer" };
		for (int i = 0; i < offers.length; i++) {
			// Each offer command opens its own ppOfferURL, whichever sponsor it names.
			tap("syrelia:/" + offers[i] + "?ppOfferURL=" + Uri.encode("syrelia:/navigate?url=/m/view-offer/" + i)
					+ "&closeButtonURL=" + Uri.encode("/m/rewards"));
			assertEquals(offers[i], base + "m/view-offer/" + i, web.getUrl());
		}
		// An offer command without its offer page leaves the page shown
		for (String offer : new String[] { "showOffer", "showFlurryOffer", "showAdMarvelOffer" }) {
			// With no ppOfferURL the page stays m/view-offer/3, the last one the loop above
			// opened.
			tap("syrelia:/" + offer);
			assertEquals(offer, base + "m/view-offer/3", web.getUrl());
		}
	}

	@Test
	public void bannersLeaveNoEmptySpaceAndTheOfferWallNeedsASupportedDevice() throws Exception {
		open();
		tap(base + "m/event/1/1/5");
		// The Flurry request records the page it was asked from, yet both banner groups stay GONE
		// because no ad arrives.
		tap("syrelia:/showBannerAtSlot?sponsor=Flurry&slot=2");
		assertEquals(base + "m/event/1/1/5", main.urlFlurryBottomBannerWasRequested);
		assertNoBanner();
		tap("syrelia:/showBannerAtSlot?sponsor=NativeX&slot=2");
		assertNoBanner();
		tap("syrelia:/showFlurryBanner");
		assertEquals(base + "m/event/1/1/5", main.urlFlurryTopBannerWasRequested);
		assertNoBanner();
		tap("syrelia:/showW3iBanner");
		// The W3i banner is shown by loading a javascript: URL into the web view, which getUrl
		// then reports.
		assertEquals("javascript:$('#game-banner').show();", web.getUrl());

		// The activity's window progress indicator, looked up by the platform's own id name.
		View progress = main.getWindow().getDecorView().findViewById(
				main.getResources().getIdentifier("progress_circular", "id", "android"));
		tap("syrelia:/EarnMorePoints");
		// On the default device EarnMorePoints shows no progress indicator.
		assertTrue(progress.getVisibility() != View.VISIBLE);
		String device = Build.DEVICE;
		// Build.DEVICE is static, so it is restored in finally for the tests that follow.
		ReflectionHelpers.setStaticField(Build.class, "DEVICE", "m7");
		try {
			tap("syrelia:/EarnMorePoints");
		} finally {
			ReflectionHelpers.setStaticField(Build.class, "DEVICE", device);
		}
		assertEquals(main.getString(R.string.unsupported_version_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backRules() throws Exception {
		open();
		tab(R.id.tab_button_rewards);
		tap(base + "m/groups/my");
		// Back from a group page goes to the Groups list, whether the page was reached from Groups
		// or from another tab.
		back();
		assertEquals(base + "m/groups", web.getUrl());
		tap(base + "m/groups/5");
		back();
		assertEquals(base + "m/groups", web.getUrl());

		tap(base + "m/rewards/complete/5");
		back();
		// Back from a completed reward goes to the reward categories.
		assertEquals(base + "m/rewards/categories", web.getUrl());

		tab(R.id.tab_button_games);
		leagueButton(2).performClick();
		// goToTournament loads the event page; load() then records it in the history, since
		// settle(null) always pushes the current URL.
		main.goToTournament("m/event/2/2/5", false, 2, 2); // as the list row's button does
		load();
		// Back from a tournament page returns to the native frame it came from: league 2's games
		// here, My Picks below.
		back();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_frame_layout).getVisibility());
		assertTrue(button(R.id.tab_button_games).isChecked());
		assertSame(leagueButton(2), field("selectedLeagueButton"));
		tab(R.id.tab_button_my_picks);
		main.goToTournament("m/tournament-stage/1/1/5", true, 69, 0);
		load();
		back();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_frame_layout).getVisibility());
		assertTrue(frame().getArguments().getBoolean(SyreLiaConsts.IS_MY_PICKS));

		// The member page, reached from a web tab once the onboarding has shown: Back plays on
		tab(R.id.tab_button_groups);
		// The member edit page hides the tab bar; Back returns to the native My Picks frame and
		// shows the tabs again instead of closing the activity.
		tap(base + MainView.MEMBER_EDIT_STRING_FRAGMENT);
		assertEquals(View.GONE, main.findViewById(R.id.grp_tab_container).getVisibility());
		back();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_frame_layout).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.grp_tab_container).getVisibility());
		assertTrue(button(R.id.tab_button_my_picks).isChecked());
		assertTrue(frame().isVisible() && frame().getArguments().getBoolean(SyreLiaConsts.IS_MY_PICKS));
		assertFalse(main.isFinishing());

		tab(R.id.tab_button_groups);
		// Back on a top-level tab page closes the activity.
		back();
		assertTrue(main.isFinishing());
		// With the server on https, a tab's page is found top level by either scheme
		MainView.URL = base.replace("http:", "https:");
		assertTrue(main.isTopLevel(MainView.URL + "m/groups/") && main.isTopLevel(base + "m/groups"));
		MainView.URL = base;
	}

	@Test
	public void facebookInviteWithNoFacebookAccountSaysLoginFailed() throws Exception {
		open();
		// With no Facebook session the referral command shows a login-failed toast and starts
		// nothing.
		tap("syrelia:/referFriendByFB");
		assertEquals("Facebook login failed", ShadowToast.getTextOfLatestToast());
		int toasts = ShadowToast.shownToastCount();
		// An empty groupId adds no toast; groupId 7 adds one, and neither starts an activity.
		tap("syrelia:/inviteFriendByFB?groupId=");
		assertEquals(toasts, ShadowToast.shownToastCount());
		tap("syrelia:/inviteFriendByFB?groupId=7");
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * The picker as MainView starts it once Facebook knows the user. Graph (the friend's e-mail)
	 * and chat are Facebook's hosts, so the invite starts from a known e-mail and stops at Send.
	 */
	@Test
	public void friendPickerClosesWithNobodyAndInvitesAPickedFriend() throws Exception {
		// Logging in saves a token, which the picker's server calls use; the intent is null
		// because no caller waits for a result.
		login(null);
		GraphUser pal = new GraphUser("4242", "Pat Pal");
		FriendPickerFragment.setFriends(Arrays.asList(pal));
		FriendPickerActivity picker = picker(new Intent().putExtra(FriendPickerActivity.ARG_IS_REFERRAL, true));
		// The fragment is looked up by R.string.com_facebook_choose_friends used as its id.
		ViewGroup frame = (ViewGroup) picker.getSupportFragmentManager().findFragmentById(R.string.com_facebook_choose_friends).getView();
		ViewGroup shown = (ViewGroup) frame.getChildAt(0); // the friend list, then Done
		assertEquals("Pat Pal", ((ListView) shown.getChildAt(0)).getAdapter().getItem(0));
		// Done with no friend picked finishes the picker.
		shown.getChildAt(1).performClick();
		assertTrue(picker.isFinishing());

		invite(picker, pal, "Invite pat@example.com to play with you");
		// A group invite takes the group id from the intent extra and names it in the message.
		invite(picker(new Intent().putExtra(FriendPickerActivity.ARG_IS_GROUP_INVITE, true)
				.putExtra(FriendPickerActivity.ARG_GROUP_ID, "7")), pal, "Invite pat@example.com to your group 7");

		// An invite the server refuses shows why in a dialog, which stays when the screen is recreated
		TokenPrefs.saveToken(RuntimeEnvironment.getApplication(), "expired");
		ActivityController<FriendPickerActivity> refused = Robolectric.buildActivity(FriendPickerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FriendPickerActivity.class)).setup();
		Method ask = FriendPickerActivity.class.getDeclaredMethod("getInviteMessage", GraphUser.class, String.class);
		ask.setAccessible(true);
		ask.invoke(refused.get(), pal, "pat@example.com");
		waitFor(() -> refused.get().getSupportFragmentManager().findFragmentByTag("errorDialog") != null);
		// Recreating the activity keeps the dialog fragment, tag and arguments, through the
		// fragment manager.
		refused.recreate();
		Fragment error = refused.get().getSupportFragmentManager().findFragmentByTag("errorDialog");
		assertTrue(error.getArguments().getString(ErrorDialogFragment.ARG_MESSAGE).contains("does not exist"));
	}

	private void invite(FriendPickerActivity picker, GraphUser pal, String message) throws Exception {
		// The dialog shown before the call is kept, so the wait below ends only when a new dialog
		// appears.
		Dialog before = ShadowDialog.getLatestDialog();
		// getInviteMessage is private, so it is called by reflection with the friend and a known
		// e-mail.
		Method ask = FriendPickerActivity.class.getDeclaredMethod("getInviteMessage", GraphUser.class, String.class);
		ask.setAccessible(true);
		ask.invoke(picker, pal, "pat@example.com");
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((EditText) dialog.findViewById(R.id.edit_message)).getText().toString());
		assertEquals("To: Pat Pal", ((TextView) dialog.findViewById(R.id.txt_recipient)).getText().toString());
		// Cancel closes the dialog without sending.
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	private FriendPickerActivity picker(Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendPickerActivity.class).putExtras(extras);
		FriendPickerActivity picker = Robolectric.buildActivity(FriendPickerActivity.class, intent).setup().get();
		// Idling the main looper runs work posted during setup, so the friend list is filled when
		// this returns.
		shadowOf(Looper.getMainLooper()).idle();
		return picker;
	}

	/** Logs in a new account through LoginActivity, which saves its token and user. */
	private LoginActivity login(Intent intent) throws Exception {
		// System.nanoTime makes the address new on each call, so the server never finds it taken.
		email = "web" + System.nanoTime() + "@example.com";
		server.addAccount(email, "secret1", "Webber", null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.edit_email)).setText(email);
		((EditText) login.findViewById(R.id.edit_password)).setText("secret1");
		login.findViewById(R.id.btn_done).performClick();
		// LoginActivity finishes only after the server accepts the login and the token is saved.
		waitFor(login::isFinishing);
		return login;
	}

	/** MainView as LandingActivity opens it after the login, once its leagues and badges came. */
	private void open() throws Exception {
		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		landing.findViewById(R.id.btn_login).performClick();
		Intent toLogin = shadowOf(landing).peekNextStartedActivity();
		// The login's result intent is handed back to LandingActivity as if LoginActivity had
		// returned it, which makes it start MainView.
		shadowOf(landing).receiveResult(toLogin, 123, shadowOf(login(toLogin)).getResultIntent());
		Intent intent = shadowOf(landing).peekNextStartedActivity();
		// After a login LandingActivity sends MainView to m/games/69/0 through redirectUrl.
		assertEquals(base + "m/games/69/0", intent.getStringExtra("redirectUrl"));
		main = Robolectric.buildActivity(MainView.class, intent).setup().get();
		web = (WorkaroundWebView) main.findViewById(R.id.web_view);
		client = (MainViewClient) shadowOf(web).getWebViewClient();
		// The first page is never loaded for real, so its started and finished callbacks are fired
		// by hand.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		// Each call removes one started activity, so the loop empties the queue and assertBrowser
		// later sees only what the tests start.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// forget what the launcher and login started
		}
		// More than one child in the top bar means the leagues have arrived; a tag on My Picks
		// means the badges have.
		waitFor(() -> leagues().getChildCount() > 1 && button(R.id.tab_button_my_picks).getTag() != null);
	}

	/** A link in the page is followed; the page it loads, if any, goes into the web view's history. */
	private void tap(String url) {
		String was = web.getUrl();
		// The client is called directly, as a real web view calls it when a link in the page is
		// followed.
		client.shouldOverrideUrlLoading(web, url);
		settle(was);
	}

	private void tab(int id) {
		String was = web.getUrl();
		main.findViewById(id).performClick();
		settle(was);
	}

	private void back() {
		String was = web.getUrl();
		main.onBackPressed();
		settle(was);
	}

	private void load() {
		settle(null);
	}

	/**
	 * A real web view adds each loaded page to its history; the shadow does not, so a changed URL
	 * is pushed here.
	 */
	private void settle(String was) {
		shadowOf(Looper.getMainLooper()).idle();
		if (!web.getUrl().equals(was)) {
			shadowOf(web).pushEntryToHistory(web.getUrl());
		}
	}

	/** The page shown is loaded again once the server takes the saved token. */
	private void reloginReloads(String link) throws Exception {
		String page = web.getUrl();
		// History entry 1 must differ before the link, so the wait below can only pass after a new
		// load.
		assertFalse(page.equals(client.getHistoryUrl(1)));
		tap(link.startsWith("syrelia:") ? link : base + link);
		waitFor(() -> page.equals(client.getHistoryUrl(1)));
		// Entries 1 and 0 both holding the page show it was loaded again.
		assertEquals(page, client.getHistoryUrl(0));
	}

	private void assertBrowser(String url) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	private boolean groupsRedirect(Activity activity) {
		// Only whether the key is present is checked, not its value.
		return PreferenceManager.getDefaultSharedPreferences(activity).contains(MainViewClient.KEY_GROUPS_REDIRECT);
	}

	private void assertNoBanner() {
		assertEquals(View.GONE, main.grpTopAdvertisement.getVisibility());
		assertEquals(View.GONE, main.grpBottomAdvertisement.getVisibility());
	}

	private ToggleButton button(int id) {
		return (ToggleButton) main.findViewById(id);
	}

	private ViewGroup leagues() {
		return (ViewGroup) main.findViewById(R.id.grp_top_bar_buttons);
	}

	/** The top bar's button of a league: the favourites come first, then the leagues in order. */
	private View leagueButton(int leagueId) {
		com.syrelia.android.client.cmn.League[] all = LeaguesPrefs.getLastLeagues(main);
		for (int i = 0; i < all.length; i++) {
			if (all[i].getLeagueId() == leagueId) {
				// The bar's children are offset by one from the saved league order, so league i is
				// child i + 1.
				return leagues().getChildAt(i + 1);
			}
		}
		throw new AssertionError("no league " + leagueId);
	}

	private Fragment frame() {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_frame_layout);
	}

	private Object field(String name) throws Exception {
		// Reads a private MainView field by reflection; set() below writes one the same way.
		Field f = MainView.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(main);
	}

	private void set(String name, Object value) throws Exception {
		Field f = MainView.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(main, value);
	}
}
