/*
 * Exercises MainView end to end against the shared GameServer. enter signs a new account in or up
 * through LandingActivity and the login or signup form and returns the intent landing opens
 * MainView with. open, openPlaying and restart drive the activity's lifecycle, and settle waits
 * until the AsyncTask pool and the main looper have been quiet. Tests read results back through
 * small finders over the shown fragment, the top bar's league buttons and the web view, and
 * through the prefs classes and the server's HTTP API. Each account's e-mail carries a serial
 * number, so no two tests share a user on the one server.
 */
package com.syrelia.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrelia.android.client.cmn.Event;
import com.syrelia.android.client.cmn.League;
import com.syrelia.android.client.fragments.MyPicksFragment;
import com.syrelia.android.client.prefs.LeaguesPrefs;
import com.syrelia.android.client.prefs.OnboardingPrefs;
import com.syrelia.android.client.prefs.PointsPrefs;
import com.syrelia.android.client.prefs.TokenPrefs;
import com.syrelia.android.client.prefs.UserPrefs;
import com.syrelia.android.client.utils.Installation;
import com.syrelia.android.client.utils.PPUserAgent;
import com.syrelia.android.client.utils.StickySeparatedListAdapter;
import com.syrelia.android.client.webservices.WebServiceTask;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * MainView as landing opens it after a login or sign-up, against the server stand-in: onboarding,
 * My Picks, Games, the web tabs, the score bar and badges, and complete registration.
 */
public class MainViewTest extends AppTestBase {

	/**
	 * Opaque colour of a selected top-bar button; isSelected compares each button's
	 * GradientDrawable colour against it.
	 */
	private static final int SELECTED = 0xFF1976D2;
	/**
	 * Static and never reset, so e-mails stay unique across all tests of the run, whose accounts
	 * all live on the same server.
	 */
	private static int serial;
	private String email;
	/**
	 * Kept so that restart can drive the same activity instance through its lifecycle.
	 */
	private ActivityController<MainView> controller;
	private MainView main;

	@After
	public void settleRequests() throws Exception {
		// Waits for requests still running, so none of them finishes inside the next test, which
		// starts with fresh preferences.
		settle();
	}

	@Test
	public void onboardingOpensALeaguesGamesAndIsNextDueAtTheComing9() throws Exception {
		open(enter(R.id.btn_login, "Newbie", null));
		// The first MainView of the day: one item per league, then the rewards one
		ListView items = main.findViewById(R.id.lvOnboarding);
		// Four leagues plus the rewards item: index 1 is the second league and index 4 is rewards.
		assertEquals(5, items.getAdapter().getCount());
		View pba = items.getAdapter().getView(1, null, items);
		assertEquals("Prairie Basketball Association", text(pba, R.id.txtItemTitle));
		assertEquals("Play now", text(pba, R.id.btnItemAction));
		assertEquals("See rewards", text(items.getAdapter().getView(4, null, items), R.id.btnItemAction));
		// The framework's progress_circular in the window decor; GONE once settled means no
		// loading indicator is left on screen.
		View spinner = main.getWindow().getDecorView().findViewById(
				main.getResources().getIdentifier("progress_circular", "id", "android"));
		assertEquals(View.GONE, spinner.getVisibility());

		// Play now: that league's games, its button drawn as selected
		pba.findViewById(R.id.btnItemAction).performClick();
		settle();
		StickyListHeadersListView games = list();
		// Sixteen rows: two games a day from yesterday to six days ahead, eight days in all.
		assertEquals(16, games.getAdapter().getCount());
		assertEquals("PBA", text(row(games, 0), R.id.txtLeftCellRow1));
		// Button 0 is the favourites one and buttons 1 to 4 follow the league order, so the second
		// league's button is index 2.
		assertTrue(isSelected(2));

		Calendar nine = Calendar.getInstance();
		// Expected next onboarding: 9:00 today if it is still before 9, else 9:00 tomorrow (at
		// 08:30 it is 09:00 today; at 14:00 it is 09:00 tomorrow).
		if (nine.get(Calendar.HOUR_OF_DAY) >= 9) {
			nine.add(Calendar.DAY_OF_MONTH, 1);
		}
		nine.set(Calendar.HOUR_OF_DAY, 9);
		nine.set(Calendar.MINUTE, 0);
		// Seconds and milliseconds are left as they are, so a one-minute tolerance is allowed.
		assertEquals(nine.getTimeInMillis(), OnboardingPrefs.getNextOnboarding(main), 60000.0);
	}

	@Test
	public void onboardingShowsOncePerDayAndFallsBackToTheFavouritesGames() throws Exception {
		// Already seen today: straight on to the favourites games
		openPlaying(enter(R.id.btn_login, "Regular", null));
		assertEquals(MainView.SPORT_ID_FAVORITES, sportShown());
		assertTrue(isSelected(0));

		// Back after the next 9:00: the onboarding again, whose See rewards opens the Rewards tab
		OnboardingPrefs.saveNextOnboarding(main, System.currentTimeMillis() - 1);
		restart();
		ListView items = main.findViewById(R.id.lvOnboarding);
		items.getAdapter().getView(4, null, items).findViewById(R.id.btnItemAction).performClick();
		assertTrue(((ToggleButton) main.findViewById(R.id.tab_button_rewards)).isChecked());
		assertEquals(MainView.URL + "m/rewards", shadowOf(web()).getLastLoadedUrl());

		// An onboarding that fails (here the session has ended) goes on to the favourites games
		TokenPrefs.saveToken(main, "expired");
		OnboardingPrefs.saveNextOnboarding(main, System.currentTimeMillis() - 1);
		restart();
		assertEquals(MainView.SPORT_ID_FAVORITES, sportShown());
		assertTrue(isSelected(0));
		// and, once the user has left the screen, ends quietly
		OnboardingPrefs.saveNextOnboarding(main, System.currentTimeMillis() - 1);
		// Holding the server's monitor keeps its answer from arriving until this second MainView
		// has been created and destroyed; settle then lets the late onboarding finish with no
		// screen to update.
		synchronized (server) {
			Robolectric.buildActivity(MainView.class, main.getIntent()).setup().pause().stop().destroy();
		}
		settle();
	}

	@Test
	public void myPicksShowThePicksByDayAndTheirEventPages() throws Exception {
		openPlaying(enter(R.id.btn_login, "Picker", null));
		main.findViewById(R.id.tab_button_my_picks).performClick();
		settle();
		TextView empty = main.findViewById(R.id.tv_empty_result_message);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(main.getString(R.string.result_empty_message), empty.getText().toString());
		View spinner = main.getWindow().getDecorView().findViewById(
				main.getResources().getIdentifier("progress_circular", "id", "android"));
		assertEquals(View.GONE, spinner.getVisibility());

		// Yesterday's eight games (settled) and tomorrow's evening ones; one more picked on this device,
		// through its make-a-pick page
		for (int l = 1; l <= 4; l++) {
			// Twelve picks: each of the four leagues' two games yesterday and its 19:30 game
			// tomorrow; the pick made through the page below, tomorrow's 13:00 game of league 1,
			// makes thirteen rows over two days.
			server.addPick(email, game(-1, l, 0));
			server.addPick(email, game(-1, l, 1));
			server.addPick(email, game(1, l, 1));
		}
		// The make-a-pick page is fetched as the web view would, with the session token as t; its
		// answer must hold the syrelia:/pickMade link.
		String page = http("m/makeapick/1/1/" + game(1, 1, 0) + "?t=" + TokenPrefs.getToken(main), null);
		Matcher bridge = Pattern.compile("syrelia:/pickMade\\?itemId=\\d+").matcher(page);
		assertTrue(page, bridge.find());
		// Handing that link to the app's WebViewClient records the pick on this device, as if the
		// page had navigated to it.
		shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), bridge.group());
		main.findViewById(R.id.tab_button_my_picks).performClick();
		settle();
		StickyListHeadersListView picks = list();
		assertEquals(13, picks.getAdapter().getCount());
		Set<Long> days = new HashSet<Long>();
		for (int i = 0; i < 13; i++) {
			days.add(picks.getAdapter().getHeaderId(i));
		}
		assertEquals(2, days.size());
		// Row 0's header is yesterday, in the "EEE MMMM d, yyyy" pattern upper-cased in US
		// English.
		assertEquals(DateTimeFormatter.ofPattern("EEE MMMM d, yyyy", Locale.US).format(LocalDate.now().minusDays(1))
				.toUpperCase(Locale.US), text(picks.getAdapter().getHeaderView(0, null, null), R.id.list_header_title));

		// Traced from the assertions: rows 0 to 3 are yesterday's 13:00 games of leagues 1 to 4,
		// rows 4 to 7 their 19:30 games, row 8 tomorrow's 13:00 league 1 game and rows 9 to 12
		// tomorrow's 19:30 games.
		View settled = row(picks, 0);
		assertEquals("HFL", text(settled, R.id.txtLeftCellRow1));
		// Row 1 is tinted through the background's PorterDuff colour filter with the league's
		// outer colour.
		assertEquals(0xFF1B3A6B, filterColor(settled.findViewById(R.id.txtLeftCellRow1)));
		String visitor = text(settled, R.id.txtLeftCellRow2Team2);
		int[] colours = { 0xFF0B6E4F, 0xFFC8102E, 0xFFF2A900, 0xFF4B2E83 };
		// The visitor may be any of the four teams, so the expected tint is looked up from the
		// name; only CLF, on a light colour, gets black text.
		assertEquals(colours[Arrays.asList("ANC", "BRK", "CLF", "DUN").indexOf(visitor)],
				filterColor(settled.findViewById(R.id.llLeftBottomRow)));
		assertEquals(visitor.equals("CLF") ? Color.BLACK : Color.WHITE,
				((TextView) settled.findViewById(R.id.txtLeftCellRow2Team2)).getCurrentTextColor());
		// A settled row shows its points as "N PTS" and hides its start time.
		assertTrue(text(settled, R.id.btnTournament).matches("\\d+ PTS"));
		assertEquals(View.GONE, settled.findViewById(R.id.txtCenterCellRow2).getVisibility());
		// The game picked through the page reads CHANGE PICKS, and the ones added on the server
		// read MAKE PICKS with their 19:30 start time.
		assertEquals("CHANGE PICKS", text(row(picks, 8), R.id.btnTournament));
		assertEquals("MAKE PICKS", text(row(picks, 9), R.id.btnTournament));
		assertEquals("7:30 PM", text(row(picks, 9), R.id.txtCenterCellRow2));

		// A row's button opens its event page; Back returns to My Picks at that row
		row(picks, 6).findViewById(R.id.btnTournament).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.main_frame_layout).getVisibility());
		assertEquals(View.VISIBLE, web().getVisibility());
		assertEquals(MainView.URL + "m/event/3/3/" + game(-1, 3, 1), shadowOf(web()).getLastLoadedUrl());
		main.onBackPressed();
		settle();
		picks = list();
		assertTrue(shown().getArguments().getBoolean(SyreLiaConsts.IS_MY_PICKS));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_frame_layout).getVisibility());
		assertEquals(13, picks.getAdapter().getCount());
		// Back restores the scroll position: row 6 is in view and the list is not at its top.
		assertTrue(picks.getFirstVisiblePosition() > 0 && picks.getFirstVisiblePosition() <= 6
				&& picks.getLastVisiblePosition() >= 6);
	}

	@Test
	public void gamesTabShowsALeaguesWeeksAsTheUserScrolls() throws Exception {
		openPlaying(enter(R.id.btn_login, "Fan", null));
		assertTrue(((ToggleButton) main.findViewById(R.id.tab_button_games)).isChecked());
		assertEquals(MainView.SPORT_ID_FAVORITES, sportShown());
		// The favourites button plus one button per league.
		assertEquals(5, buttons().getChildCount());
		assertTrue(isSelected(0));

		// Child 3 is the third league, whose short name is NHC.
		buttons().getChildAt(3).performClick();
		settle();
		StickyListHeadersListView games = list();
		assertEquals(16, games.getAdapter().getCount());
		for (int i = 0; i < 16; i++) {
			assertEquals("NHC", text(row(games, i), R.id.txtLeftCellRow1));
		}
		// The first page runs from yesterday to six days ahead.
		assertTrue(startDate(games, 0).startsWith(LocalDate.now().minusDays(1).toString()));
		assertTrue(startDate(games, 15).startsWith(LocalDate.now().plusDays(6).toString()));
		League nhc = LeaguesPrefs.getLastLeagues(main)[2];
		for (int i = 0; i < 5; i++) {
			assertEquals(i == 3, isSelected(i));
		}
		// The selected league's button shows its "on" image and the others their "off" image, as
		// the very Bitmap objects held in MainView's cache.
		assertSame(MainView.getCache().get(nhc.getImageUrlOn()), icon(3));
		assertSame(MainView.getCache().get(LeaguesPrefs.getLastLeagues(main)[0].getImageUrlOff()), icon(1));

		// Scrolling to the end loads the following week; after three empty weeks it stops
		scrollToEnd(games);
		// 30 = 16 + 14: the following week, +7 to +13 days, adds two games a day.
		assertEquals(30, games.getAdapter().getCount());
		assertTrue(startDate(games, 29).startsWith(LocalDate.now().plusDays(13).toString()));
		// A week that fails to come (here the session has ended) is passed over; paging goes on
		String token = TokenPrefs.getToken(main);
		TokenPrefs.saveToken(main, "expired");
		scrollToEnd(games);
		TokenPrefs.saveToken(main, token);
		scrollToEnd(games);
		// The private end date of the loaded range is read by reflection to see whether paging
		// moved on.
		Field end = MyPicksFragment.class.getDeclaredField("mEndDate");
		end.setAccessible(true);
		String due = LocalDate.now().plusDays(42).toString();
		// After the failed week is passed over and the next scroll, the end date stands at 42 days
		// ahead.
		assertEquals(due, new SimpleDateFormat("yyyy-MM-dd").format(end.get(shown())));
		scrollToEnd(games);
		// A further scroll changes neither the end date nor the row count, so paging has stopped.
		assertEquals(due, new SimpleDateFormat("yyyy-MM-dd").format(end.get(shown())));
		assertEquals(30, games.getAdapter().getCount());
	}

	@Test
	public void leaguesAreSavedAndTheirButtonsRebuiltOnlyWhenTheListChanges() throws Exception {
		// Cleared so the icons checked below can only come from this test's own fetch.
		MainView.getCache().evictAll();
		Intent intent = enter(R.id.btn_login, "Saver", null);
		openPlaying(intent);
		League[] leagues = LeaguesPrefs.getLastLeagues(main);
		assertEquals(4, leagues.length);
		assertEquals("Harbor Football League", leagues[0].getName());
		Bitmap off = MainView.getCache().get(leagues[0].getImageUrlOff());
		assertNotNull(off);
		assertNotNull(MainView.getCache().get(leagues[3].getImageUrlOn()));

		// Next start, the server's answers held back: buttons from the saved list, icons from the cache
		View first;
		// While the server is held, setup can only use the saved league list and the cached icons.
		synchronized (server) {
			main = Robolectric.buildActivity(MainView.class, intent).setup().get();
			first = buttons().getChildAt(1);
			assertSame(off, icon(1));
		}
		// The same list comes: the buttons stay, no icon is fetched again
		settle();
		// The very same View object is still there, so the buttons were not rebuilt when the
		// server's identical list arrived.
		assertSame(first, buttons().getChildAt(1));
		assertSame(off, icon(1));
		assertSame(off, MainView.getCache().get(leagues[0].getImageUrlOff()));

		// A saved list that differs from the server's (one league fewer) is replaced, the buttons rebuilt
		LeaguesPrefs.updateLeagues(main, Arrays.copyOf(leagues, 3));
		synchronized (server) {
			main = Robolectric.buildActivity(MainView.class, intent).setup().get();
			// Three saved leagues give four buttons until the server's list of four arrives and
			// the bar is rebuilt with five.
			assertEquals(4, buttons().getChildCount());
		}
		settle();
		assertEquals(5, buttons().getChildCount());
		assertEquals(Arrays.asList(leagues), Arrays.asList(LeaguesPrefs.getLastLeagues(main)));
	}

	@Test
	public void webTabsLoadTheirPagesWithTheAppsUserAgent() throws Exception {
		openPlaying(enter(R.id.btn_login, "Surfer", null));
		// Expected parts of the user agent: the installation id and the app code; each tab must
		// send them in the PPUser-Agent header of its loadUrl.
		String guid = "; AndroidGUID " + Installation.id(main);
		String start = "AndroidApp; AndroidAppVersion " + PPUserAgent.getAppCode(main) + "; ";
		int[] tabs = { R.id.tab_button_my_account, R.id.tab_button_groups, R.id.tab_button_rewards };
		String[] pages = { "m/my-account", "m/groups", "m/rewards" };
		for (int i = 0; i < 3; i++) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(View.VISIBLE, web().getVisibility());
			assertEquals(MainView.URL + pages[i], shadowOf(web()).getLastLoadedUrl());
			String agent = shadowOf(web()).getLastAdditionalHttpHeaders().get("PPUser-Agent");
			assertTrue(agent, agent.contains("(" + start) && agent.contains(guid + "; "));
		}
		// The same values must also be set in a cookie for the server URL, URL-encoded.
		String cookie = CookieManager.getInstance().getCookie(MainView.URL);
		assertTrue(cookie, cookie.contains("PPUser-Agent=" + URLEncoder.encode(start, "UTF-8"))
				&& cookie.contains(URLEncoder.encode(guid, "UTF-8")));
	}

	@Test
	public void scoreBarAndBadgesShowTheServersCounts() throws Exception {
		// Picks settled after the login, an open pick, and a friend's group invite
		Intent intent = enter(R.id.btn_login, "Scorer", "fb-token-" + serial);
		for (int l = 1; l <= 4; l++) {
			server.addPick(email, game(-1, l, 0));
		}
		server.addPick(email, game(1, 1, 0));
		String friend = "main-friend" + serial + "@example.com";
		server.addAccount(friend, "secret", "Friend", null);
		// The friend's token comes straight from the server's API, as another user's app would get
		// it.
		String friendToken = json(http("api/get/token", "{'email':'" + friend + "','password':'secret'}")).get("token").getAsString();
		http("api/group/invite/friend-by-fb?t=" + friendToken,
				"{'fb_id':'" + UserPrefs.getUser(app()).getFacebookId() + "','group_id':'7'}");
		// The expected score is read from the server itself, so it is independent of how points
		// are computed.
		int points = json(http("api/user-data?t=" + TokenPrefs.getToken(app()), null)).getAsJsonObject("user")
				.get("available_points").getAsInt();
		assertTrue(points > 0);
		openPlaying(intent);
		assertEquals("Scorer", text(main.getWindow().getDecorView(), R.id.txt_nickname));
		assertEquals(points + " Points", text(main.getWindow().getDecorView(), R.id.txt_points));
		View myPicks = main.findViewById(R.id.tab_button_my_picks);
		View groups = main.findViewById(R.id.tab_button_groups);
		// A tab's tag holds its badge count; with a count the background is a three-layer
		// LayerDrawable.
		assertEquals(1, myPicks.getTag());
		assertEquals(3, ((LayerDrawable) myPicks.getBackground()).getNumberOfLayers());
		assertEquals(1, groups.getTag());

		// With Groups open, its number moves to a badge on the title, whose tap opens the notifications
		groups.performClick();
		// Robolectric's web view loads nothing, so the page's end is signalled by hand.
		shadowOf(web()).getWebViewClient().onPageFinished(web(), MainView.URL + "m/groups");
		settle();
		// The title badge is the second child of the title view's parent.
		TextView badge = (TextView) ((ViewGroup) main.findViewById(android.R.id.title).getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		// Once the count moves to the title badge, the tab's tag goes to 0 and its background
		// drops to two layers.
		assertEquals(0, groups.getTag());
		assertEquals(2, ((LayerDrawable) groups.getBackground()).getNumberOfLayers());
		badge.performClick();
		assertEquals(MainView.URL + "m/groups/notifications", shadowOf(web()).getLastLoadedUrl());
	}

	@Test
	public void pointsFormats() throws Exception {
		// The singular is used for exactly 1, and thousands get a grouping comma.
		String[] shown = { "0 Points", "1 Point", "1,250 Points" };
		int[] values = { 0, 1, 1250 };
		for (int i = 0; i < 3; i++) {
			PointsPrefs.savePoints(app(), values[i]);
			// create() alone is enough for the score bar to read the saved points.
			main = Robolectric.buildActivity(MainView.class).create().get();
			assertEquals(shown[i], text(main.getWindow().getDecorView(), R.id.txt_points));
		}
		// A settled row shows its points, in thousands above 9999: none in red, some in green
		LeaguesPrefs.updateLeagues(main, new League[] { new League() });
		Event e = WebServiceTask.gson.fromJson("{id:1,sport:1,start_date:'2026-01-01 13:00:00',games_status:'closed',"
				+ "games_status_text:'FINAL',status_text:'Final',status_url:'/m/event/1/1/1',rows:{first:[{text:'HFL',"
				+ "outer_color:'1B3A6B',inner_color:'FFFFFF'}],second:[{text:'ANC',outer_color:'0B6E4F',inner_color:'FFFFFF'}]}}",
				Event.class);
		StickySeparatedListAdapter adapter = new StickySeparatedListAdapter(main, R.id.txtCenterCellRow1,
				Collections.singletonList(e), true, null, 0);
		String[] labels = { "0 PTS", "9999 PTS", "10K PTS", "12K PTS" };
		// Up to 9999 the exact number is shown; from 10000 it is shown in whole thousands,
		// truncated (12999 gives 12K, not 13K). Only 0 is red.
		int[] settled = { 0, 9999, 10000, 12999 };
		for (int i = 0; i < 4; i++) {
			e.setPoints(settled[i]);
			Button points = adapter.getView(0, null, null).findViewById(R.id.btnTournament);
			assertEquals(labels[i], points.getText().toString());
			assertEquals(main.getResources().getColor(i == 0 ? R.color.Red : R.color.Green), points.getCurrentTextColor());
		}
	}

	@Test
	public void completeRegistrationLeadsToPlayOrTheMemberPage() throws Exception {
		Intent intent = enter(R.id.btn_signup, "Joiner", null);
		// The signup path asks for a redirect to the post-login page.
		assertTrue(intent.getStringExtra("redirectUrl").contains("post-login"));
		open(intent);
		Fragment registration = main.getSupportFragmentManager().findFragmentByTag("CompleteRegistrationFragment");
		// While CompleteRegistrationFragment is shown, the tab and score bars are hidden.
		assertEquals(View.GONE, main.findViewById(R.id.grp_tab_container).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.grp_score_container).getVisibility());
		registration.getView().findViewById(R.id.btn_complete_registration).performClick();
		assertEquals(View.VISIBLE, web().getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_frame_layout).getVisibility());
		assertEquals(MainView.URL + "member/edit", shadowOf(web()).getLastLoadedUrl());

		// Started again: Play now brings the bars back and goes on to the day's onboarding
		open(intent);
		main.getSupportFragmentManager().findFragmentByTag("CompleteRegistrationFragment").getView()
				.findViewById(R.id.btn_play_now).performClick();
		settle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.grp_tab_container).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.grp_score_container).getVisibility());
		assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("CompleteRegistrationFragment"));
		assertEquals(5, ((ListView) main.findViewById(R.id.lvOnboarding)).getAdapter().getCount());
	}

	/**
	 * A new user's way in from landing: Sign up, or Login to a new account (linked to Facebook if a
	 * token is given). Returns the intent landing then opens MainView with.
	 */
	private Intent enter(int button, String nickname, String fbToken) throws Exception {
		// The e-mail joins the lower-cased nickname and the incremented serial, so each call makes
		// a new user.
		email = "main-" + nickname.toLowerCase(Locale.US) + (++serial) + "@example.com";
		if (button == R.id.btn_login) {
			// Only the login path needs the account to exist first; signup creates it through the
			// form.
			server.addAccount(email, "secret", nickname, fbToken);
		}
		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		shadowOf(landing).clearNextStartedActivities(); // a first launch's intro video
		landing.findViewById(button).performClick();
		Intent toForm = shadowOf(landing).getNextStartedActivity();
		Class<? extends TrackedActivity> type = button == R.id.btn_login ? LoginActivity.class : SignupActivity.class;
		TrackedActivity form = Robolectric.buildActivity(type, toForm).setup().get();
		((EditText) form.findViewById(R.id.edit_email)).setText(email);
		((EditText) form.findViewById(R.id.edit_password)).setText("secret");
		if (button == R.id.btn_signup) {
			((EditText) form.findViewById(R.id.edit_password_confirm)).setText("secret");
			((EditText) form.findViewById(R.id.edit_nickanme)).setText(nickname);
			((CheckBox) form.findViewById(R.id.chk_agreed)).setChecked(true);
		}
		form.findViewById(R.id.btn_done).performClick();
		// The form finishes once the server has answered; waitFor runs the looper meanwhile.
		waitFor(form::isFinishing);
		// Returns the form's result intent to landing, which then starts MainView.
		shadowOf(landing).receiveResult(toForm, 123, shadowOf(form).getResultIntent());
		Intent intent = shadowOf(landing).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra(MainView.SHOW_ONBOARDING, false));
		return intent;
	}

	private void open(Intent intent) throws Exception {
		// setup() runs create, start and resume, then settle lets the first requests finish.
		controller = Robolectric.buildActivity(MainView.class, intent).setup();
		main = controller.get();
		settle();
	}

	/** Opens MainView for a user who has seen today's onboarding. */
	private void openPlaying(Intent intent) throws Exception {
		// Next onboarding an hour ahead, so it is not due at this start.
		OnboardingPrefs.saveNextOnboarding(app(), System.currentTimeMillis() + 3600000);
		open(intent);
	}

	/** The user leaves the app and comes back. */
	private void restart() throws Exception {
		// The full stop-and-return cycle, so MainView's restart, start and resume paths run as
		// when a user comes back.
		controller.pause().stop().restart().start().resume();
		settle();
	}

	/**
	 * Waits until for 50 ms on end no request has run and the main looper has had nothing due (a
	 * task just handed to the pool is not counted active at once).
	 */
	private static void settle() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Held in an array so the lambda can update it; it records the last moment anything was
		// busy.
		long[] quiet = { System.currentTimeMillis() };
		waitFor(() -> {
			// Any running task or pending looper work moves the quiet start to now, so the
			// condition only holds after 50 ms with nothing busy; waitFor bounds the whole wait at
			// 15 s.
			if (pool.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) {
				quiet[0] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - quiet[0] >= 50;
		});
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private Fragment shown() {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_frame_layout);
	}

	/** The sport of the games list shown. */
	private int sportShown() {
		assertFalse(shown().getArguments().getBoolean(SyreLiaConsts.IS_MY_PICKS));
		return shown().getArguments().getInt(SyreLiaConsts.SPORT_ID);
	}

	private StickyListHeadersListView list() {
		return shown().getView().findViewById(R.id.lvGames3);
	}

	private static View row(StickyListHeadersListView list, int i) {
		return list.getAdapter().getView(i, null, null);
	}

	private static String startDate(StickyListHeadersListView list, int i) {
		return ((Event) list.getAdapter().getItem(i)).getStartDate();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int filterColor(View v) {
		return ((PorterDuffColorFilter) v.getBackground().getColorFilter()).getColor();
	}

	private WebView web() {
		return main.findViewById(R.id.web_view);
	}

	private ViewGroup buttons() {
		return main.findViewById(R.id.grp_top_bar_buttons);
	}

	private boolean isSelected(int button) {
		// Compares against the state-less default colour of the button's GradientDrawable.
		return ((GradientDrawable) buttons().getChildAt(button).getBackground()).getColor().getDefaultColor() == SELECTED;
	}

	private Bitmap icon(int button) {
		return ((BitmapDrawable) ((ImageButton) buttons().getChildAt(button)).getDrawable()).getBitmap();
	}

	/**
	 * The server's id of a league's game (n 0 at 13:00, 1 at 19:30) on a day counted from today. Its
	 * leagues play two games a day within 13 days of today.
	 */
	private static int game(int day, int league, int n) {
		// Id = (epoch day + day) × 100 + league × 10 + n. For example, epoch day 20000, day -1,
		// league 3 and n 1 give 1999900 + 30 + 1 = 1999931.
		return (int) (LocalDate.now().toEpochDay() + day) * 100 + league * 10 + n;
	}

	private static void scrollToEnd(StickyListHeadersListView list) throws Exception {
		// Selecting the last row scrolls the list to its end, which triggers the load of the next
		// week; settle waits for it.
		list.setSelection(list.getAdapter().getCount() - 1);
		settle();
	}

	private static JsonObject json(String text) {
		// Gson's JsonParser parses leniently, so the single-quoted bodies used above are accepted.
		return JsonParser.parseString(text).getAsJsonObject();
	}

	@Test
	public void leaguesAndRowsOfUnusualOrRecycledEvents() throws Exception {
		main = Robolectric.buildActivity(MainView.class).create().get();
		// A league as the server sends it: available, its sport's ball found whatever the sport's id
		League league = WebServiceTask.gson.fromJson("{sport:200,is_available:1,sport_url_off:'/img/ball.png'}", League.class);
		assertTrue(league.getIsAvailable());
		String rest = ",sport:200,games_status:'closed',games_status_text:'FINAL',rows:{first:[{text:'HFL',"
				+ "outer_color:'1B3A6B',inner_color:'FFFFFF'}],second:[{text:'ANC',outer_color:'0B6E4F',inner_color:'FFFFFF'}]}}";
		StickySeparatedListAdapter adapter = new StickySeparatedListAdapter(main, R.id.txtCenterCellRow1, Arrays.asList(
				WebServiceTask.gson.fromJson("{start_date:'2026-01-01 13:00:00',sponsor_logo:'/img/sponsor-1.png'" + rest, Event.class),
				WebServiceTask.gson.fromJson("{start_date:'Postponed, date to follow',sponsor_logo:''" + rest, Event.class)),
				false, null, 1);
		// No leagues are saved yet, so no ball URL is found and an empty string comes back.
		assertEquals("", adapter.getImgBallUrl(200)); // before the leagues have come
		LeaguesPrefs.updateLeagues(main, new League[] { league });
		assertEquals("/img/ball.png", adapter.getImgBallUrl(200));
		// A start date that can't be read has its own header, showing the date as sent
		assertTrue(adapter.getHeaderId(0) != adapter.getHeaderId(1));
		assertEquals("Postponed, date to follow", text(adapter.getHeaderView(1, null, null), R.id.list_header_title));
		// A row recycled for an event without a sponsor shows no sponsor logo
		View row = adapter.getView(0, null, null);
		assertNotNull(((android.widget.ImageView) row.findViewById(R.id.imgAdv)).getDrawable());
		// Passing the first row as the view to reuse must clear its sponsor image, since the
		// second event has an empty logo.
		adapter.getView(1, row, null);
		assertEquals(null, ((android.widget.ImageView) row.findViewById(R.id.imgAdv)).getDrawable());
	}
}
