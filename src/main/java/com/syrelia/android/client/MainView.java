/*
 * Runs the app's main screen: a web view for server pages, a frame for native game and pick lists,
 * a five-button tab bar, a top bar of league buttons, and badges on the tabs and the title.
 * onCreate wires the views and calls initWebView, which also loads appPreferences, then picks the
 * first screen from the launch extras. The web view's callbacks (onPageStarted, onUserNavigated,
 * onSyreliaSchemaURL) keep tabs, top bar, banners and badges in step with the page. setSelected
 * with userAction true loads a tab; with false it only syncs the checked state. onBackPressed
 * reads shared fields set elsewhere, chiefly returnToOnBackPressed, backButtonURL and the web
 * history.
 */
package com.syrelia.android.client;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.nativex.monetization.MonetizationManager;
import com.syrelia.android.client.cmn.League;
import com.syrelia.android.client.cmn.User;
import com.syrelia.android.client.fragments.CompleteRegistrationFragment;
import com.syrelia.android.client.fragments.MyPicksFragment;
import com.syrelia.android.client.fragments.OnboardingFragment;
import com.syrelia.android.client.model.PickableDbHelper;
import com.syrelia.android.client.prefs.LeaguesPrefs;
import com.syrelia.android.client.prefs.OnboardingPrefs;
import com.syrelia.android.client.prefs.PointsPrefs;
import com.syrelia.android.client.prefs.TokenPrefs;
import com.syrelia.android.client.prefs.UserPrefs;
import com.syrelia.android.client.ui.facebook.FriendPickerActivity;
import com.syrelia.android.client.ui.view.BadgeView;
import com.syrelia.android.client.ui.view.WebViewLoadErrorListener;
import com.syrelia.android.client.ui.view.WorkaroundWebView;
import com.syrelia.android.client.utils.Analytics;
import com.syrelia.android.client.utils.BitmapLruCache;
import com.syrelia.android.client.utils.ConnectionErrorListener;
import com.syrelia.android.client.utils.ErrorHandler;
import com.syrelia.android.client.utils.Installation;
import com.syrelia.android.client.utils.PPUserAgent;
import com.syrelia.android.client.webservices.Callback;
import com.syrelia.android.client.webservices.DumbImageGetterTask;
import com.syrelia.android.client.webservices.Operation;
import com.syrelia.android.client.webservices.WebServiceTask;
import com.syrelia.android.client.webservices.cmn.Badge;
import com.syrelia.android.client.webservices.cmn.BadgesRequest;
import com.syrelia.android.client.webservices.cmn.BadgesResponse;
import com.syrelia.android.client.webservices.cmn.DumbImageResponse;
import com.syrelia.android.client.webservices.cmn.FacebookInfoRequest;
import com.syrelia.android.client.webservices.cmn.FacebookInfoResponse;
import com.syrelia.android.client.webservices.cmn.FacebookSyncRequest;
import com.syrelia.android.client.webservices.cmn.FacebookSyncResponse;
import com.syrelia.android.client.webservices.cmn.LoginWithTokenRequest;
import com.syrelia.android.client.webservices.cmn.SportsLeaguesRequest;
import com.syrelia.android.client.webservices.cmn.SportsLeaguesResponse;
import com.syrelia.android.client.webservices.cmn.StatusResponseArrays;
import com.syrelia.android.client.webservices.cmn.UserDataRequest;
import com.syrelia.android.client.webservices.cmn.UserDataResponse;
import com.syrelia.android.client.webviewhelpers.MainViewClient;
import com.syrelia.android.client.webviewhelpers.ProgressChromeUpdatingClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Extends AdActivity, which holds the banner and offer state used here (ad containers,
 * isBannerExpanded, the cached-offer flags). It reports load failures to the error panel through
 * ConnectionErrorListener and WebViewLoadErrorListener.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MainView extends AdActivity implements ConnectionErrorListener,
		WebViewLoadErrorListener {

	/**
	 * Tapping the title badge opens the groups notifications page, replacing the current page with
	 * a blank one first and hiding any error panel that covers the web view.
	 */
	private final class BadgeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			hideError();
			webView.loadUrl(URL_BLANK);
			webView.loadUrl(URL + URL_SUFFIX_NOTIFICATIONS);
		}
	}

	/**
	 * Fires on any change, including when the user taps an already checked tab and unchecks it.
	 * setSelected then re-checks that button and reloads its screen, so a second tap on a tab acts
	 * as a refresh.
	 */
	private class TabbarButtonListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// A new tab starts its list from the top.
			myPicksScrollPosition = 0;
			setSelected((ToggleButton) buttonView, true);
		}
	}

	/**
	 * Clicking a league button resets the saved list scroll. setSelectedLeague then replaces the
	 * fragment for a new league or refreshes the list when the same button is clicked again.
	 */
	private final class TopBarButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			myPicksScrollPosition = 0;
			ImageButton clicked = (ImageButton) v;
			setSelectedLeague(clicked, true);
		}
	}

	/**
	 * Stored as the view tag of each league ImageButton. setSelectedLeague(int, Integer, boolean)
	 * finds league buttons by this tag type, and updateLeagueButton draws from it. The icons may
	 * still be null until their downloads finish, and checked is recomputed from
	 * selectedLeagueButton on every redraw.
	 */
	private class ToggleImageButtonTag {

		League league;
		Bitmap onIcon;
		Bitmap offIcon;
		boolean checked;
	}

	/**
	 * Set in onCreate when the launch redirect url mentions games. initLeagues then opens the
	 * games screen once the league buttons exist, unless the onboarding fragment is attached.
	 */
	private boolean shouldLoadGames = false;
	/**
	 * True when the saved next-onboarding time has passed. showOnboarding() clears it, and playNow
	 * and showMyAccount check it before picking their tab.
	 */
	private boolean showOnboarding;

	private BadgeView titleBadge;
	private View titleView;

	/**
	 * Relative url of the native list to return to when the user backs out of a web event page.
	 * goToTournament sets it to the My Picks suffix or to "m/games/<sport>/<league>", and
	 * onBackPressed consumes it and sets it to null.
	 */
	private String returnToOnBackPressed;
	/**
	 * Close-button url of the offer being shown. onBackPressed loads it instead of going back, and
	 * onUserNavigated drops it after the second navigation that follows it.
	 */
	private String backButtonURL;

	/**
	 * False while the post-login registration fragment is shown, so that onPageStarted does not
	 * bring the tab bar and points row back.
	 */
	private boolean shouldShowBottomBar = true;
	private int myPicksScrollPosition = 0;

	private float actualDensity;
	/**
	 * Read back from the leagues request after setDensitySafe, so it can differ from
	 * actualDensity.
	 */
	private float requestedDensity;
	/**
	 * requestedDensity in dpi. For example 1.5 times DENSITY_DEFAULT (160) gives 240. Downloaded
	 * league icons are stamped with it so they scale for the density they were requested at.
	 */
	private int requestedDensityDPI;

	private View mErrorContainer;
	private TextView mErrorTitle;
	private TextView mErrorMessage;
	private TextView tvEmptyResultField;

	/**
	 * Set when a league icon download fails. fixLeagueButtonsIfFailedToLoad rebuilds the buttons
	 * the next time Games is opened.
	 */
	protected boolean failedWithLeagueButtons;
	/**
	 * Set when the leagues request fails or its result can't be stored.
	 * fixLeagueButtonsIfFailedToLoad requests the leagues again.
	 */
	protected boolean failedWithLeagues;

	private ErrorHandler mErrorHandler;

	/**
	 * Root of every web page. It is static and not final, and getDomain, goToRelativeUrl and
	 * isTopLevel all derive hosts and roots from it, so it must end in "/" and have a path slash
	 * after the host.
	 */
	public static String URL = "https://m.appserver.example/";
	public static final String LOG_CURRENT = "PPZcurrentDEV";
	public static final String TAG_SERVICE_ERROR = "webServiceError";
	private static final String DATA_SCHEMA = "data:";
	/**
	 * Passed as a string app id whenever a MonetizationManager session is created.
	 */
	private static final int W3I_APP_ID = 12160;

	private static final int REQUEST_CODE_FB_FRIEND = 101;
	/**
	 * goToRelativeUrl cuts everything up to this segment out of a url, keeping its trailing slash.
	 */
	private static final String PARTIAL_ROOT = "index_dev.php/";
	/**
	 * Default number of history entries tryToFindInHistoryAndGoBack searches.
	 */
	public static final int HISTORY_MAX_DISTANCE_BETWEEN_EVENTS = 5;

	// Syrelia URL constants
	public static final String SYRELIA_URL_SCHEMA = "syrelia:/";
	private static final String SYRELIA_URL_EARN_MORE_POINTS = "/EarnMorePoints";
	private static final String SYRELIA_URL_CACHE_ADMARVEL_INTERSTITIAL = "cacheAdMarvelOffer";
	private static final String SYRELIA_URL_SHOW_ADMARVEL_BANNER = "getAdMarvelBanner";
	private static final String SYRELIA_URL_SHOW_ADMARVEL_INTERSTITIAL = "showAdMarvelOffer";

	private static final String SYRELIA_URL_SESSION_NOT_VALID = "sessionNotValid";
	private static final String SYRELIA_URL_SERVER_DOWN = "sessionNotValid";
	private static final String SYRELIA_URL_BADGES_DID_CHANGE = "badgesDidChange";
	private static final String SYRELIA_URL_PICK_MADE = "pickMade";
	private static final String SYRELIA_URL_USER_DATA_DID_UPDATE = "userDataDidUpdate";
	/**
	 * The target url is everything after the first "=", taken raw.
	 */
	private static final String SYRELIA_URL_OPEN_IN_BROWSER = "openURL?url=";
	private static final String SYRELIA_URL_SHOW_W3I_OFFER = "/showW3iOffer";
	private static final String SYRELIA_URL_SHOW_APPSPONSOR_OFFER = "/showAppSponsorOffer";
	private static final String SYRELIA_URL_SHOW_W3I_BANNER = "/showW3iBanner";
	private static final String SYRELIA_URL_SHOW_BANNER_AT_SLOT = "/showBannerAtSlot";
	private static final String SYRELIA_URL_SHOW_OFFER = "/showOffer";
	private static final String SYRELIA_URL_REFER_FRIEND_FACEBOOK = "/referFriendByFB";
	private static final String SYRELIA_URL_INVITE_FRIEND_FACEBOOK = "/inviteFriendByFB?groupId=";
	private static final String SYRELIA_URL_NAVIGATE = "navigate";
	private static final String SYRELIA_URL_SHOW_FLURRY_BANNER = "/showFlurryBanner";
	private static final String SYRELIA_URL_SHOW_FLURRY_OFFER = "/showFlurryOffer";
	private static final String SYRELIA_URL_SHOW_VIDEO = "/showVideo";
	private static final String SYRELIA_URL_SHOW_DEMO = "/showDemoSlides";

	private static final String SYRELIA_URLPARAM_GROUP_ID = "groupId";
	private static final String SYRELIA_URLPARAM_URL = "url";
	private static final String SYRELIA_URLPARAM_SLOT = "slot";
	private static final String SYRELIA_URLPARAM_SPONSOR = "sponsor";
	private static final String SYRELIA_URLPARAM_CLOSE_BUTTON_URL = "closeButtonURL";
	private static final String SYRELIA_URLPARAM_PP_OFFER_URL = "ppOfferURL";

	/**
	 * Image urls of the built-in favorites league. putLeagueButton replaces their icons with
	 * bundled drawables, so they are never downloaded.
	 */
	private static final String HEART_ON = "resources://heartOn";
	private static final String HEART_OFF = "resources://heartOff";

	public static final String MEMBER_EDIT_STRING_FRAGMENT = "member/edit";
	private static final String POST_LOGIN_STRING_FRAGMENT = "post-login";
	public static final String UPDATE_STRING_FRAGMENT = "update";

	private WorkaroundWebView webView;

	private TextView txtNickname;
	private TextView txtPoints;
	/**
	 * Sport id of the favorites tab. It builds URL_SUFFIX_GAMES, and setFragment clears the back
	 * stack for it when the league id is 0.
	 */
	public static final int SPORT_ID_FAVORITES = 69;

	/**
	 * Concatenation of the extra identifiers passed to the web view's
	 * additional headers.
	 */
	private String ppUserAgentExtraData;

	/**
	 * The league button drawn as selected. updateLeagueButton compares each button against it, and
	 * it is null after uncheckLeagueButton until the next league selection.
	 */
	private ImageButton selectedLeagueButton;

	/**
	 * Kept so that setSelected, goToTournament and loadCompleteRegistrationURL can reattach it
	 * after the Games paths set the web view's client to null. tryToFindInHistoryAndGoBack also
	 * reads the history from it.
	 */
	private MainViewClient webViewClient;

	private LinearLayout grpBottomButtons;
	private LinearLayout grpPoints;

	private PickableDbHelper pickableDbHelper;
	private SharedPreferences appPreferences;

	public static final String SHOW_ONBOARDING = "showOnboarding";

	public LinearLayout getGrpPoints() {
		return grpPoints;
	}

	public LinearLayout getGrpBottomButtons() {
		return grpBottomButtons;
	}

	// Views
	private ToggleButton btnMyPicks;
	private ToggleButton btnMyAccount;
	private ToggleButton btnGames;
	private ToggleButton btnGroups;
	private ToggleButton btnRewards;
	/**
	 * Every tab button. setSelected walks this list to check exactly one, so a new tab button has
	 * to be added here.
	 */
	private ToggleButton[] btnList;
	private CompoundButton.OnCheckedChangeListener btnListener;

	private View grpTopBar;

	private ViewGroup grpTopBarButtons;

	// Consts for urls
	public static final String URL_BLANK = "about:blank";
	public static final String URL_REGEX_MAKE_A_PICK = ".*/m/makeapick/\\d+/\\d+/\\d+.*";
	public static final String URL_FRAGMENT_REWARDS_COMPLETE = "/m/rewards/complete/";
	public static final String URL_SUFFIX_REWARDS = "m/rewards/categories";
	public static final String URL_REGEX_REWARDS = ".*/m/rewards/categories";
	public static final String URL_SUFFIX_MY_PICKS = "m/my-picks";
	public static final String URL_SUFFIX_GAMES_ROOT = "m/games";
	public static final String URL_SUFFIX_VIEW_EVENT = "m/event";
	public static final String URL_REGEX_VIEW_EVENT = ".*/m/event/\\d+/\\d+/\\d+.*";
	public static final String URL_SUFFIX_TOURNAMENT_STAGE = "m/tournament-stage";
	public static final String URL_REGEX_TOURNAMENT_STAGE = ".*/m/tournament-stage/\\d+/\\d+/\\d+.*";
	/**
	 * The favorites games page. isTopLevel treats it as a tab root, and the history search stops
	 * when it reaches it.
	 */
	public static final String URL_SUFFIX_GAMES = "m/games/" + SPORT_ID_FAVORITES;
	public static final String URL_SUFFIX_GROUPS = "m/groups";
	public static final String URL_SUFFIX_GROUPS_MY = "m/groups/my";
	public static final String URL_SUFFIX_NOTIFICATIONS = "m/groups/notifications";
	public static final String URL_SUFFIX_MY_ACCOUNT = "m/my-account";
	public static final String URL_SUFFIX_LANDING = "m/landing";
	public static final String URL_FRAGMENT_VIEW_OFFER = "m/view-offer";
	public static final String URL_SUFFIX_TAB_REWARDS = "m/rewards";
	/**
	 * The number of history steps to go back from the view-offer url.
	 */
	public static final int VIEW_OFFER_BACK_BUTTON_STEPS = -3;

	// Tab numbers used by the badges service
	private static final int TAB_NUMBER_MY_PICKS = 0;
	private static final int TAB_NUMBER_GAMES = 1;
	private static final int TAB_NUMBER_REWARDS = 2;
	private static final int TAB_NUMBER_GROUPS = 3;
	private static final int TAB_NUMBER_MY_ACCOUNT = 4;
	/**
	 * tabBackgroundsWorkaround resets badges for tab numbers 0 up to this count minus one.
	 */
	private static final int TAB_TOTAL_COUNT = 5;

	private int previousAppVersion;

	private static final int TWO_MEGABYTES = 2 * 1024 * 1024;

	/**
	 * Static, so the decoded league icons outlive this activity and are shared with other code
	 * through getCache. It is keyed by the icon's relative url, without the domain.
	 */
	private static BitmapLruCache cache = new BitmapLruCache(TWO_MEGABYTES);

	/**
	 * One interval throttles both points and badges updates, each with its own timestamp. With
	 * calls at 0 ms and 1500 ms the second is skipped, and a call at 2500 ms runs again.
	 */
	private static final long POINTS_UPDATE_INTERVAL_MILLIS = 2000; // 2 secs
	private long lastUpdatedPoints;

	private long lastUpdatedBadges;

	/**
	 * Latest groups count from the badges service. carryBadge shows it either on the Groups tab or
	 * on the title badge while Groups is checked.
	 */
	private int groupsBadgeValue;

	/**
	 * Set by the first navigation after backButtonURL is set. The second navigation then drops
	 * backButtonURL, see onUserNavigated.
	 */
	private boolean didShowWebOffer;

	private static final int MEGABYTE = 1024 * 1024;
	private String KEY_APP_VERSION = "appVersion";

	/**
	 * Hour of day at which the next onboarding becomes due.
	 */
	private static final int BEGINNING_OF_DAY = 9;

	/**
	 * Loaded as a javascript: url, so it runs in the current page instead of navigating.
	 * showSomeBanner uses it when no native banner is cached.
	 */
	private static final String JAVASCRIPT_GAME_BANNER_SHOW = "javascript:$('#game-banner').show();";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_mainview);

		mErrorHandler = new ErrorHandler(this);

		// Set up web view
		initWebView();

		mErrorContainer = findViewById(R.id.error_container);
		mErrorTitle = (TextView) findViewById(R.id.tv_error_title);
		mErrorMessage = (TextView) findViewById(R.id.tv_error_message);
		tvEmptyResultField = (TextView) findViewById(R.id.tv_empty_result_message);
		pickableDbHelper = new PickableDbHelper(this);

		grpTopAdvertisement = (FrameLayout) findViewById(R.id.grp_top_advertisement);
		// Both ad containers start hidden. onUserNavigated only dismisses a banner whose container
		// is visible.
		grpTopAdvertisement.setVisibility(View.GONE);
		grpBottomAdvertisement = (FrameLayout) findViewById(R.id.grp_bottom_advertisement);
		grpBottomAdvertisement.setVisibility(View.GONE);

		// Set up tabbar
		btnMyPicks = (ToggleButton) findViewById(R.id.tab_button_my_picks);
		btnMyAccount = (ToggleButton) findViewById(R.id.tab_button_my_account);
		btnGames = (ToggleButton) findViewById(R.id.tab_button_games);
		btnGroups = (ToggleButton) findViewById(R.id.tab_button_groups);
		btnRewards = (ToggleButton) findViewById(R.id.tab_button_rewards);

		btnList = new ToggleButton[] { btnMyPicks, btnMyAccount, btnGames,
				btnGroups, btnRewards };

		// One shared listener, attached to the buttons by setSelected.
		btnListener = new TabbarButtonListener();

		// Render user info
		txtNickname = (TextView) findViewById(R.id.txt_nickname);
		txtPoints = (TextView) findViewById(R.id.txt_points);
		grpPoints = (LinearLayout) findViewById(R.id.grp_score_container);
		grpBottomButtons = (LinearLayout) findViewById(R.id.grp_tab_container);

		grpTopBar = findViewById(R.id.grp_top_bar);

		grpTopBarButtons = (ViewGroup) findViewById(R.id.grp_top_bar_buttons);

		// The title badge must exist before badges or carryBadge run.
		initTitle();

		User activeUser = UserPrefs.getUser(this);
		if (activeUser != null && activeUser.getNickname() != null) {
			txtNickname.setText(UserPrefs.getUser(this).getNickname());
		}
		// Shows the points stored in preferences. The server value arrives later through
		// considerPointsUpdate.
		updatePointsDisplay();

		// Force Games tab if needed
		Bundle bundle = getIntent().getExtras();
		// Onboarding is due when the saved next time is earlier than now.
		showOnboarding = OnboardingPrefs.getNextOnboarding(this) < System
				.currentTimeMillis();
		// Picks the first screen. A redirectUrl containing "games" opens onboarding or the Games
		// tab. Any other redirectUrl opens the post-login registration fragment. Without a
		// redirectUrl, a pending groupsRedirect flag opens Groups, otherwise onboarding or My
		// Picks. With no extras at all, no tab is selected here.
		if (bundle != null) {
			if (bundle.containsKey("redirectUrl")) {
				if (bundle.getString("redirectUrl").contains(
						"games")) {
					shouldLoadGames = true;
					if (showOnboarding) {
						showOnboarding();
					} else {
						setSelected(btnGames, true);
					}
				} else {
					showPostLoginFragment();
				}
			} else {
				if (appPreferences.getBoolean("groupsRedirect",
						false)) {
					// The flag is removed at once so the redirect to Groups happens only on this
					// launch.
					appPreferences.edit()
							.remove("groupsRedirect").commit();
					setSelected(btnGroups, true);
				} else {
					if (showOnboarding) {
						showOnboarding();
					} else {
						setSelected(btnMyPicks, true);
					}
				}
			}
		}

		// Buttons are first built from the leagues stored last time. updateLeagues then asks the
		// server and rebuilds only if the list changed.
		initLeagues();
		updateLeagues();
		initNativeXPublisher();
	}

	/**
	 * Shows the registration fragment in place of the web view and bars. Clearing
	 * shouldShowBottomBar keeps onPageStarted from showing the bars again. The fragment is looked
	 * up by tag first, so calling this again adds no second copy.
	 */
	public void showPostLoginFragment() {
		shouldShowBottomBar = false;
		webView.setVisibility(View.GONE);
		webView.loadUrl(URL_BLANK);
		webView.clearView();
		webView.clearHistory();

		grpBottomButtons.setVisibility(View.GONE);
		grpPoints.setVisibility(View.GONE);

		FrameLayout frame = (FrameLayout) findViewById(R.id.main_frame_layout);
		if (frame.getVisibility() != View.VISIBLE) {
			frame.setVisibility(View.VISIBLE);
		}

		Fragment regFragment = getSupportFragmentManager().findFragmentByTag(
				CompleteRegistrationFragment.class.getSimpleName());

		if (regFragment == null) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();

			ft.replace(R.id.main_frame_layout,
					CompleteRegistrationFragment.getInstance(null),
					CompleteRegistrationFragment.class.getSimpleName());
			ft.commit();
		}
	}

	/**
	 * Leaves registration mode and opens onboarding if it is due, otherwise My Picks.
	 */
	public void playNow() {
		showBottomBar();
		if (showOnboarding) {
			showOnboarding();
		} else {
			setSelected(btnMyPicks, true);
		}
	}

	/**
	 * Same as playNow, but lands on My Account when onboarding isn't due.
	 */
	public void showMyAccount() {
		showBottomBar();
		if (showOnboarding) {
			showOnboarding();
		} else {
			setSelected(btnMyAccount, true);
		}
	}

	/**
	 * Undoes showPostLoginFragment: re-enables the bars and removes the registration fragment if
	 * it is attached.
	 */
	private void showBottomBar() {
		shouldShowBottomBar = true;
		grpBottomButtons.setVisibility(View.VISIBLE);
		grpPoints.setVisibility(View.VISIBLE);

		Fragment regFragment = getSupportFragmentManager().findFragmentByTag(
				CompleteRegistrationFragment.class.getSimpleName());

		if (regFragment != null) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.remove(regFragment);
			ft.commit();
		}

		grpBottomButtons.setVisibility(View.VISIBLE);
		grpPoints.setVisibility(View.VISIBLE);
	}

	/**
	 * Selects the favorites league button as a user action, which shows its games fragment. If the
	 * league buttons haven't been built yet, no button matches and nothing loads.
	 */
	public void loadGamesScreen() {
		grpTopBar.setVisibility(View.VISIBLE);
		setSelectedLeague(SPORT_ID_FAVORITES, null, true);
	}

	/**
	 * Only runs above API level 7. The session uses the fixed app id and the user's token. The
	 * placement name stored here is the one showNativeXOffer later receives.
	 */
	private void initNativeXPublisher() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			MonetizationManager.createSession(getApplicationContext(),
					String.valueOf(W3I_APP_ID), TokenPrefs.getToken(this),
					new NativeXSessionListener());

			MonetizationManager
					.setCurrencyListener(new OnRedeemCurrencyListener());
			MonetizationManager.enableLogging(false);
			nativeXOfferPlacement = "ppzAdPlacementPickMadeCall1";
		}
		
	}

	/**
	 * The density is first passed through setDensitySafe and then read back, so icons and requests
	 * use the density the request really carries.
	 */
	private void updateLeagues() {
		final SportsLeaguesRequest request = new SportsLeaguesRequest();
		actualDensity = getResources().getDisplayMetrics().density;
		request.setDensitySafe(actualDensity);
		requestedDensity = request.getDensity();
		request.setToken(TokenPrefs.getToken(this));
		requestedDensityDPI = (int) (requestedDensity * DisplayMetrics.DENSITY_DEFAULT);

		new WebServiceTask<SportsLeaguesRequest, SportsLeaguesResponse>(
				Operation.GET_SPORTS_LEAGUES, SportsLeaguesResponse[].class,
				new Callback<SportsLeaguesResponse>() {

					@Override
					public void onServiceSuccess(
							SportsLeaguesResponse... output) {
						// LeaguesPrefs.updateLeagues reports whether the stored list changed, and
						// only then are the buttons rebuilt. Any exception while storing sets
						// failedWithLeagues so that Games retries.
						boolean wereNew = false;
						try {
							wereNew = LeaguesPrefs.updateLeagues(
									MainView.this, output[0].getLeagues());
						} catch (Exception e) {
							failedWithLeagues = true;
						}
						if (wereNew) {
							MainView.this.initLeagues();
						}
					}

					@Override
					public void onServiceError(String errorMessage) {
						Log.e(TAG_SERVICE_ERROR, errorMessage);
						failedWithLeagues = true;
						mErrorHandler.handleMessage(errorMessage);
					}
				}).executeQuickly(request);
	}

	/**
	 * Hangs a BadgeView on the window's title view. The margin is 2 dp in pixels, for example 4 px
	 * at density 2.
	 */
	private void initTitle() {
		titleView = findViewById(android.R.id.title);
		titleBadge = new BadgeView(this, titleView);
		titleBadge.setBadgePosition(2);
		titleBadge.setOnClickListener(new BadgeClickListener());
		titleBadge.setBadgeMargin((int) (2 * getResources()
				.getDisplayMetrics().density));
	}

	/**
	 * Resolves a url the page or an ad asked for. A url containing PARTIAL_ROOT keeps only the
	 * part from the slash before the rest, so ".../index_dev.php/m/games" becomes "/m/games",
	 * which is then prefixed with getDomain(). An absolute http or https url loads in the web view
	 * only when its host equals URL's host, ignoring case. Any other host opens in the external
	 * browser.
	 */
	@Override
	protected void goToRelativeUrl(String url) {
		if (url.contains(PARTIAL_ROOT)) {
			url = url.substring(url.indexOf(PARTIAL_ROOT)
					+ PARTIAL_ROOT.length() - 1);
		}
		if (url.startsWith("http")) {
			String host = Uri.parse(url).getHost();
			if (host != null && host.equalsIgnoreCase(Uri.parse(URL).getHost())) {
				webView.loadUrl(url);
			} else {
				openInBrowser(url);
			}
		} else {
			url = getDomain() + url;
			webView.loadUrl(url);
		}
	}

	/**
	 * Rebuilds the top bar with the built-in favorites button first, then one button per stored
	 * league. With no stored leagues it returns and leaves the existing buttons as they are.
	 */
	private void initLeagues() {
		// Load league buttons
		League[] leagues = LeaguesPrefs.getLastLeagues(this);

		// add a hardcoded 'favorites' tab
		League favsLeague = new League();
		favsLeague.setImageUrlOff(HEART_OFF);
		favsLeague.setImageUrlOn(HEART_ON);
		favsLeague.setIsAvailable(true);
		favsLeague.setSportId(SPORT_ID_FAVORITES);
		favsLeague.setName("favorites");
		favsLeague.setShortName("favs");

		if (leagues == null || leagues.length == 0) {
			return;
		} else {
			// Removing first keeps a rebuild from stacking duplicate buttons.
			grpTopBarButtons.removeAllViews();
			putLeagueButton(favsLeague, grpTopBarButtons);
			for (League l : leagues) {
				putLeagueButton(l, grpTopBarButtons);
			}

			// Opens the games screen requested at launch, but not over an onboarding fragment that
			// is still attached.
			if (shouldLoadGames) {
				Fragment f = getSupportFragmentManager().findFragmentByTag(
						SHOW_ONBOARDING);
				if (null == f || f.isDetached()) {
					loadGamesScreen();
				} else {
					return;
				}
			}
		}
	}

	/**
	 * Inflating with a root attaches the new button to topBarGrp and returns the root, so the
	 * button is read back at the old child count. An icon found in the cache, or a bundled
	 * favorites icon, is drawn at once. A missing one is downloaded from getDomain() plus its
	 * relative url, and the callback stores it in the tag, redraws the button and caches it.
	 */
	private View putLeagueButton(final League l, ViewGroup topBarGrp) {
		final int count = topBarGrp.getChildCount();
		getLayoutInflater().inflate(R.layout.sub_top_bar_button, topBarGrp);
		final ImageButton b = (ImageButton) topBarGrp.getChildAt(count);

		final ToggleImageButtonTag tag = new ToggleImageButtonTag();
		tag.league = l;
		Bitmap onIcon = cache.get(l.getImageUrlOn());
		Bitmap offIcon = cache.get(l.getImageUrlOff());
		if (l.getSportId() == SPORT_ID_FAVORITES) {
			onIcon = BitmapFactory.decodeResource(getResources(),
					R.drawable.top_bar_favorites_on);
			offIcon = BitmapFactory.decodeResource(getResources(),
					R.drawable.top_bar_favorites_off);
		}

		b.setTag(tag);

		if (onIcon == null) {
			// Fetch the league's image
			new DumbImageGetterTask(
					new Callback<DumbImageResponse>() {

						@Override
						public void onServiceSuccess(DumbImageResponse... output) {
							// The button is redrawn as soon as the icon arrives.
							// updateLeagueButton shows it only if this button is the selected one.
							tag.onIcon = output[0].getImage();
							updateLeagueButton(b);
							// Marks the bitmap with the requested density so it is scaled for it
							// when drawn.
							tag.onIcon.setDensity(requestedDensityDPI);
							cache.put(l.getImageUrlOn(), tag.onIcon);
						}

						@Override
						public void onServiceError(String errorMessage) {
							Log.e(TAG_SERVICE_ERROR, errorMessage);
							// Only a failed on-icon sets this flag, so only that case triggers a
							// rebuild from the Games tab.
							failedWithLeagueButtons = true;
							mErrorHandler.handleMessage(errorMessage);
						}
					}).execute(getDomain() + l.getImageUrlOn());
		} else {
			tag.onIcon = onIcon;
			updateLeagueButton(b);
		}

		if (offIcon == null) {
			// Fetch the league's image
			new DumbImageGetterTask(
					new Callback<DumbImageResponse>() {

						@Override
						public void onServiceSuccess(DumbImageResponse... output) {
							tag.offIcon = output[0].getImage();
							tag.offIcon.setDensity(requestedDensityDPI);
							updateLeagueButton(b);
							cache.put(l.getImageUrlOff(), tag.offIcon);
						}

						@Override
						public void onServiceError(String errorMessage) {
							Log.e(TAG_SERVICE_ERROR, errorMessage);
							mErrorHandler.handleMessage(errorMessage);
						}
					}).execute(getDomain() + l.getImageUrlOff());
		} else {
			tag.offIcon = offIcon;
			updateLeagueButton(b);
		}

		b.setOnClickListener(new TopBarButtonOnClickListener());

		return b;
	}

	public static BitmapLruCache getCache() {
		return cache;
	}

	public static String getDomain() {
		int slashslash = URL.indexOf("//") + 2;
		return URL.substring(0, URL.indexOf('/', slashslash));
	}

	/**
	 * Draws the button selected or not, depending on whether it is selectedLeagueButton. If the
	 * icon for that state hasn't loaded yet, the button keeps its current image and background
	 * until the download callback redraws it.
	 */
	private void updateLeagueButton(ImageButton b) {
		ToggleImageButtonTag tag = (ToggleImageButtonTag) b.getTag();
		tag.checked = selectedLeagueButton == b;
		if (tag.checked && tag.onIcon != null) {
			b.setImageBitmap(tag.onIcon);
			b.setBackgroundResource(R.drawable.top_bar_button_bg_selected);
		} else if (!tag.checked && tag.offIcon != null) {
			b.setImageBitmap(tag.offIcon);
			b.setBackgroundResource(R.drawable.top_bar_button_bg);
		}
	}

	/**
	 * Selecting favorites without a user action redraws favorites as on and the previous button as
	 * off. Nulling the field afterwards records no selection, so the next click on favorites
	 * counts as a new league and replaces the fragment instead of refreshing it.
	 */
	private void uncheckLeagueButton() {
		setSelectedLeague(SPORT_ID_FAVORITES, null, false);
		selectedLeagueButton = null;
	}

	/**
	 * Only the exact string "1" gets the singular: "1 Point", but "0 Points" and "12 Points".
	 */
	private void updatePointsDisplay() {
		String pointsText = PointsPrefs.getPoints(this);
		if (pointsText.equals("1")) {
			pointsText += " Point";
		} else {
			pointsText += " Points";
		}
		txtPoints.setText(pointsText);
		if (UserPrefs.getUser(this) != null) {
			if (UserPrefs.getUser(this).getNickname() != null) {
				txtNickname.setText(UserPrefs.getUser(this).getNickname());
			}
		}

	}

	/**
	 * The listener is detached while each button's checked state is set, because setChecked would
	 * otherwise call TabbarButtonListener and re-enter this method. With userAction false nothing
	 * else happens. That form is used to mirror pages the web view reached by itself.
	 */
	private void setSelected(ToggleButton selectedButton, boolean userAction) {
		for (ToggleButton btn : btnList) {
			btn.setOnCheckedChangeListener(null);
			btn.setChecked(btn == selectedButton);
			btn.setOnCheckedChangeListener(btnListener);
		}

		if (userAction) {
			// WebView and WebViewClient have to be set manually,
			// because they are set to null in certain events
			webView.setWebChromeClient(new ProgressChromeUpdatingClient(this));
			webView.setWebViewClient(webViewClient);
			// Both updates are throttled, so fast tab switching sends at most one request of each
			// kind every two seconds.
			considerBadgesUpdate();
			considerPointsUpdate();
			// Pops the top fragment, detaches the current one and blanks the web view, so every
			// tab starts from an empty screen.
			clearBackstack(true);
			uncheckLeagueButton();

			switch (selectedButton.getId()) {
			case R.id.tab_button_games:
				fixLeagueButtonsIfFailedToLoad();
				grpTopBar.setVisibility(View.VISIBLE);

				// Games is native: the web view is blanked and its clients are removed, so later
				// loads in it don't reach the client callbacks. A tab switch or goToTournament
				// reattaches them.
				webView.stopLoading();
				toggleFrameAndWebView(true);
				webView.loadUrl(URL_BLANK);
				webView.clearHistory();
				webView.setWebViewClient(null);
				webView.setWebChromeClient(null);

				loadGamesScreen();

				setProgressBarIndeterminateVisibility(false);
				Analytics.trackTab("Games");
				break;
			case R.id.tab_button_my_picks:
				setProgressBarIndeterminateVisibility(false);

				webView.stopLoading();
				toggleFrameAndWebView(true);
				setFragment(true, 0, 0);

				Analytics.trackTab("My Picks");
				break;
			case R.id.tab_button_my_account:
				toggleFrameAndWebView(false);
				grpTopBar.setVisibility(View.GONE);

				webView.loadUrl(URL + URL_SUFFIX_MY_ACCOUNT);
				Analytics.trackTab("My Account");
				break;

			case R.id.tab_button_groups:
				toggleFrameAndWebView(false);
				grpTopBar.setVisibility(View.GONE);
				webView.loadUrl(URL + URL_SUFFIX_GROUPS);
				Analytics.trackTab("Groups");
				break;

			case R.id.tab_button_rewards:
				toggleFrameAndWebView(false);
				grpTopBar.setVisibility(View.GONE);
				webView.loadUrl(URL + URL_SUFFIX_TAB_REWARDS);
				Analytics.trackTab("Rewards");
				break;

			}
			// Any tab switch removes shown banners.
			hideAndDismissBanner(0, false);
		}
	}

	/**
	 * Retries whichever league step failed before. It runs each time Games is opened, so a failed
	 * load recovers without restarting.
	 */
	private void fixLeagueButtonsIfFailedToLoad() {
		if (failedWithLeagueButtons) {
			initLeagues();
		}
		if (failedWithLeagues) {
			updateLeagues();
		}
	}

	private void considerPointsUpdate() {
		long now = System.currentTimeMillis();
		// lastUpdatedPoints starts at 0, so the first call always sends a request. The timestamp
		// only moves when a request is sent.
		if (now - lastUpdatedPoints > POINTS_UPDATE_INTERVAL_MILLIS) {
			performPointsUpdate();
			lastUpdatedPoints = now;
		}
	}

	private void considerBadgesUpdate() {
		long now = System.currentTimeMillis();
		if (now - lastUpdatedBadges > POINTS_UPDATE_INTERVAL_MILLIS) {
			performBadgesUpdate();
			lastUpdatedBadges = now;
		}
	}

	/**
	 * Stores the returned user, then redraws points and nickname from preferences rather than from
	 * the response.
	 */
	private void performPointsUpdate() {
		final UserDataRequest pointRequest = new UserDataRequest();
		pointRequest.setToken(TokenPrefs.getToken(this));
		new WebServiceTask<UserDataRequest, UserDataResponse>(
				Operation.GET_USER_DATA, UserDataResponse[].class,
				new Callback<UserDataResponse>() {

					@Override
					public void onServiceSuccess(UserDataResponse... output) {

						UserPrefs.saveUser(getApplicationContext(),
								output[0].getUser());
						updatePointsDisplay();
					}

					@Override
					public void onServiceError(String errorMessage) {
						Log.e(TAG_SERVICE_ERROR, errorMessage);
						mErrorHandler.handleMessage(errorMessage);
					}
				}).execute(pointRequest);

	}

	/**
	 * The groups count is kept in groupsBadgeValue. While the Groups tab is checked it is moved to
	 * the title badge by carryBadge instead of being drawn on the tab. Every other tab number goes
	 * straight to setTabBadge.
	 */
	private void performBadgesUpdate() {
		final BadgesRequest tabRequest = new BadgesRequest();
		tabRequest.setToken(TokenPrefs.getToken(this));

		new WebServiceTask<BadgesRequest, BadgesResponse>(Operation.GET_BADGES,
				BadgesResponse[].class,
				new Callback<BadgesResponse>() {

					@Override
					public void onServiceSuccess(BadgesResponse... output) {
						final Badge[] badgeList = output[0].getBadges();
						for (int i = 0; i < badgeList.length; i++) {
							Badge b = badgeList[i];
							if (b.getTabNumber() == TAB_NUMBER_GROUPS) {
								groupsBadgeValue = b.getBadgeValue();
								if (!btnGroups.isChecked()) {
									setTabBadge(b.getTabNumber(),
											b.getBadgeValue());
								} else {
									carryBadge();
								}
							} else {
								setTabBadge(b.getTabNumber(), b.getBadgeValue());
							}
						}
					}

					@Override
					public void onServiceError(String errorMessage) {
						Log.e(TAG_SERVICE_ERROR, errorMessage);
						mErrorHandler.handleMessage(errorMessage);
					}
				}).execute(tabRequest);

	}

	/**
	 * Given a tab number and a badge value, this method updates the
	 * corresponding tab button with a superimposed badge.
	 * 
	 * @param tabNumber
	 *            the tab number to be updated
	 * @param badgeValue
	 *            the value to be assigned to the badge.
	 */
	protected void setTabBadge(Integer tabNumber, Integer badgeValue) {
		// Integer parameters let null values from the service be logged instead of throwing on
		// unboxing. An unknown tab number, such as 7, leaves target null and is logged below.
		if (tabNumber == null || badgeValue == null) {
			Log.e(TAG_SERVICE_ERROR, "Service returned null values for badges");
		} else {
			ToggleButton target = null;
			switch (tabNumber) {
			case TAB_NUMBER_MY_PICKS:
				target = btnMyPicks;
				break;
			case TAB_NUMBER_GAMES:
				target = btnGames;
				break;
			case TAB_NUMBER_GROUPS:
				target = btnGroups;
				break;
			case TAB_NUMBER_MY_ACCOUNT:
				target = btnMyAccount;
				break;
			case TAB_NUMBER_REWARDS:
				target = btnRewards;
				break;
			}

			if (target == null) {
				Log.e(TAG_SERVICE_ERROR, "Service returned invalid tab number.");
			} else {
				setViewBadge(badgeValue, target);
			}
		}

	}

	/**
	 * Set the badge number in the {@link View} passed as parameter.
	 * 
	 * @param badgeValue
	 *            What number to set the badge to.
	 * @param target
	 *            The {@link View} that will hold the badge.
	 */
	private void setViewBadge(int badgeValue, ToggleButton target) {
		Drawable src = target.getBackground();
		String text = String.valueOf(badgeValue);
		assert (src instanceof LayerDrawable);

		DisplayMetrics currentDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(
				currentDisplayMetrics);
		int width = (int) (30 * currentDisplayMetrics.density);
		int height = (int) (30 * currentDisplayMetrics.density);
		float centery = 15 * currentDisplayMetrics.density;
		float centerx = 15 * currentDisplayMetrics.density;
		float radius = 7 * currentDisplayMetrics.density;

		Bitmap numbers = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(numbers);
		{
			Paint red = new Paint(Paint.ANTI_ALIAS_FLAG);
			red.setColor(Color.RED);
			red.setShadowLayer(currentDisplayMetrics.density * 1,
					currentDisplayMetrics.density * 0.5f,
					currentDisplayMetrics.density * 0.5f, 0x66000000);
			red.setStyle(Paint.Style.FILL);
			canvas.drawCircle(centerx, centery, radius, red);
		}

		Paint whiteText = new Paint(Paint.ANTI_ALIAS_FLAG);
		whiteText.setColor(Color.WHITE);
		whiteText.setTextSize(1.5f * radius);
		whiteText.setTextAlign(Paint.Align.CENTER);
		whiteText.setTypeface(Typeface.DEFAULT_BOLD);
		{
			float textWidth = whiteText.measureText(text);
			if (textWidth > 1.5f * radius) {
				float textFactor = (1.5f * radius) / textWidth;
				whiteText.setTextSize(whiteText.getTextSize() * textFactor);
			}
		}
		Paint.FontMetrics font = whiteText.getFontMetrics();
		// font.top is negative, so subtracting a third of it moves the baseline down and centers
		// the digits on the circle.
		float textHeight = font.top;
		canvas.drawText(text, centerx, centery - textHeight / 3, whiteText);

		BitmapDrawable overlay = new BitmapDrawable(getResources(), numbers);
		overlay.setGravity(Gravity.RIGHT | Gravity.TOP);

		// The layers are copied because LayerDrawable can't grow in place. The badge is appended
		// only while the button has no more layers than the plain tab background, so a button
		// never carries more than one badge layer.
		LayerDrawable oldLayers = (LayerDrawable) src;
		List<Drawable> layers = new ArrayList<Drawable>();
		for (int i = 0; i < oldLayers.getNumberOfLayers(); i++) {
			layers.add(oldLayers.getDrawable(i));
		}

		int normalLayerCount = ((LayerDrawable) getResources().getDrawable(
				R.drawable.tabbbar_games_bg)).getNumberOfLayers();
		if (layers.size() <= normalLayerCount) {
			layers.add(overlay);
		}

		// Zero removes the last layer: the overlay just added when there was no badge, or the
		// badge layer that was already there.
		if (badgeValue == 0) {
			layers.remove(layers.size() - 1);
		}

		LayerDrawable combined = new LayerDrawable(layers.toArray(new Drawable[0]));

		combined.setBounds(oldLayers.copyBounds());
		// The badge layer is pushed down from the top by twice the icon offset.
		combined.setLayerInset(
				combined.getNumberOfLayers() - 1,
				0,
				getResources().getDimensionPixelOffset(R.dimen.tabbar_offset_icons) * 2,
				0, 0);

		// Setting a background applies that drawable's padding to the view, so the old padding is
		// saved and put back.
		int paddingBottom = target.getPaddingBottom();
		int paddingTop = target.getPaddingTop();
		int paddingLeft = target.getPaddingLeft();
		int paddingRight = target.getPaddingRight();

		target.setBackgroundDrawable(combined);

		target.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

		// Associate the badge value with the target (ToggleButton)
		target.setTag(Integer.valueOf(badgeValue));
	}

	/**
	 * CookieSyncManager.createInstance has to run before onResume and onPause use getInstance.
	 */
	@SuppressLint("NewApi")
	public void initWebView() {
		// Initializes CookieManager and triggers sync so that all cookies
		// will be send with the first request.
		CookieSyncManager.createInstance(this);

		webView = (WorkaroundWebView) findViewById(R.id.web_view);
		webView.setWebViewLoadErrorListener(this);

		// Each call appends to the extra data and hands the whole string to the web view again.
		// The final value is "AndroidApp; AndroidAppVersion <code>; …".
		addPPUserAgentExtraData("AndroidApp");
		addPPUserAgentExtraData("AndroidAppVersion "
				+ PPUserAgent.getAppCode(this));
		addPPUserAgentExtraData("nativeXAndroidDeviceID "
				+ PPUserAgent.getAndroidId(this));
		addPPUserAgentExtraData("nativeXAndroidID "
				+ PPUserAgent.getAndroidDeviceId(this));
		addPPUserAgentExtraData("AndroidGUID "
				+ Installation.id(this));

		// Enable JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSaveFormData(true);

		// Clearing the cache and history after an update has to happen before the first page
		// loads.
		manageAppUpdate();

		webViewClient = new MainViewClient(this);
		webView.setWebViewClient(webViewClient);
		webView.setScrollContainer(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			// Above API level 10 the web view draws in software.
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// Add cookies
		CookieManager.getInstance().setAcceptCookie(true);
	}

	@Override
	public void onBackPressed() {

		// The checks run in a fixed order and the first one that handles the press returns. Only
		// if none does, the generic handling after the url checks runs.
		String currentUrl = webView.getUrl();

		if (currentUrl != null) {
			// Back from my groups always goes to the groups root, whatever the history holds.
			if (currentUrl.contains(URL_SUFFIX_GROUPS_MY)) {
				webView.loadUrl(URL + URL_SUFFIX_GROUPS);

				return;
			} else if (currentUrl.contains(URL_FRAGMENT_VIEW_OFFER)) {
				// Reload, then go back past the pages that led to the
				// offer, so that 'back' doesn't open the offer again.
				webView.reload();
				webView.goBackOrForward(VIEW_OFFER_BACK_BUTTON_STEPS);
				return;
			} else if (currentUrl.contains(URL_FRAGMENT_REWARDS_COMPLETE)) {
				// Go back to the rewards categories screen.
				boolean foundInHistory = tryToFindInHistoryAndGoBack(
						currentUrl, URL_REGEX_REWARDS,
						8,
						/* currentMustMatchRegex */false);
				// If no url matching the regex is found in the history, clear
				// all and navigate to the rewards categories url.
				if (!foundInHistory) {
					webView.clearHistory();
					webView.loadUrl(URL + URL_SUFFIX_REWARDS);
				}
				return;
			} else if (currentUrl.contains(URL_SUFFIX_VIEW_EVENT)
					|| currentUrl.contains(URL_SUFFIX_TOURNAMENT_STAGE)) {

				// When viewing a tile screen with an expanded banner,
				// only that banner must be dismissed, NOT exiting the tile
				// screen.
				if (isBannerExpanded) {
					isBannerExpanded = false;
					MonetizationManager
							.dismissBannerAd("ppzAdPlacementTileScreen");
					return;
				}

				// Check if there should be immediate navigation back to the
				// parent fragment (Games or My Picks)
				if (returnToOnBackPressed != null
						&& returnToOnBackPressed.length() > 0) {
					webView.stopLoading();
					toggleFrameAndWebView(true);
					if (returnToOnBackPressed
							.contains(URL_SUFFIX_MY_PICKS)) {
						redirectToMyPicks(returnToOnBackPressed);
					} else {
						redirectToGames(returnToOnBackPressed);
					}
					returnToOnBackPressed = null;
					return;
				}

			}

			if (currentUrl.matches(URL_REGEX_MAKE_A_PICK)
					&& isBannerExpanded) {

				// When viewing a make a pick screen with an expanded banner,
				// only that banner must be dismissed, NOT exiting the
				// screen.
				isBannerExpanded = false;
				MonetizationManager
						.dismissBannerAd("ppzAdPlacementMakeAPickScreen");
				return;

			}

			// Leaving the profile edit page ends the registration flow: the web view is blanked
			// and hidden, and playNow opens the normal tabs.
			if (currentUrl.contains(MEMBER_EDIT_STRING_FRAGMENT)) {
				FrameLayout frame = (FrameLayout) findViewById(R.id.main_frame_layout);
				frame.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				webView.loadUrl(URL_BLANK);
				webView.clearView();
				webView.clearHistory();
				playNow();
				return;
			}

			// From an event or tournament stage screen, go back to the
			// nearest such screen in the recent history.
			boolean foundInHistory = tryToFindInHistoryAndGoBack(currentUrl,
					URL_REGEX_VIEW_EVENT);
			if (!foundInHistory) {
				foundInHistory = tryToFindInHistoryAndGoBack(currentUrl,
						URL_REGEX_TOURNAMENT_STAGE);
			}
			if (foundInHistory) {
				return;
			}
		}

		// An offer's close-button url wins over normal back navigation and is used once.
		if (backButtonURL != null) {
			webView.loadUrl(backButtonURL);
			backButtonURL = null;
			didShowWebOffer = false;
		} else {
			if (isTopLevel(currentUrl)) {
				finish();
			}
			FrameLayout frame = (FrameLayout) findViewById(R.id.main_frame_layout);
			// The web view goes back only while it is the screen being shown, that is, visible
			// with the native frame gone.
			if (webView.canGoBack() && webView.getVisibility() == View.VISIBLE
					&& frame.getVisibility() == View.GONE
					) {
				webView.goBack();
			} else {
				// One back stack entry means the native list is the app's only screen, so back
				// leaves the activity.
				if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
				    finish();
				}
				// Check if there is navigation back to the
				// parent fragment (Games or My Picks)
				if (returnToOnBackPressed != null
						&& returnToOnBackPressed.length() > 0) {
					webView.stopLoading();
					webView.setVisibility(View.GONE);
					frame.setVisibility(View.VISIBLE);
					if (returnToOnBackPressed.contains(URL_SUFFIX_MY_PICKS)) {
						redirectToMyPicks(returnToOnBackPressed);
					} else {
						redirectToGames(returnToOnBackPressed);
					}
					returnToOnBackPressed = null;

				} else {
					// With nothing to return to, the history is dropped and the framework handles
					// back, which pops the fragment back stack.
					webView.clearHistory();
					super.onBackPressed();
				}
			}
		}

	}

	/**
	 * Uses the default distance and requires the current page to match the pattern itself.
	 */
	private boolean tryToFindInHistoryAndGoBack(String currentUrl, String regex) {
		return tryToFindInHistoryAndGoBack(currentUrl, regex,
				HISTORY_MAX_DISTANCE_BETWEEN_EVENTS, true);
	}

	/**
	 * Checks the history from the current history item up to
	 * <b>maxDistance</b> entries back and goes back as soon as a url matching
	 * <b>regex</b> is found.
	 * 
	 * @param currentUrl
	 *            The url currently visible.
	 * @param regex
	 *            The expression to be matched against the history urls.
	 * @param maxDistance
	 *            The number of entries in history to check back in history.
	 * @param currentMustMatchRegex
	 *            True if the current url must match the regex, otherwise false.
	 * @return true if a matching url was found and navigated to.
	 */
	private boolean tryToFindInHistoryAndGoBack(String currentUrl,
			String regex, int maxDistance, boolean currentMustMatchRegex) {
		boolean foundInHistory = false;

		// When currentMustMatchRegex is true and the current url doesn't match, nothing is
		// searched and false is returned.
		if (!currentMustMatchRegex || currentUrl.matches(regex)) {
			// Entry i comes from the web view client's history. The loop stops at a gap or at a
			// games or My Picks page, so the search never leaves the current web section. If entry
			// 2 matches, the web view goes back 3 steps.
			for (int i = 1; i <= maxDistance; i++) {
				String historyUrl = webViewClient.getHistoryUrl(i);
				if (historyUrl == null
						|| (historyUrl.contains(URL_SUFFIX_GAMES))
						|| (historyUrl.contains(URL_SUFFIX_MY_PICKS))) {
					break;
				} else if (historyUrl.matches(regex)) {
					webView.goBackOrForward(-i - 1);
					// When webView.goBackOrForward fails, it stays on about:blank.
					if (!webView.getUrl().equalsIgnoreCase(URL_BLANK)) {
						foundInHistory = true;
					}
					break;
				}
			}
		}
		return foundInHistory;
	}

	/**
	 * Runs the throttled refreshes on every return to the activity. It reopens the monetization
	 * session that onPause ended, or fully initializes it if it never was initialized.
	 */
	@Override
	protected void onResume() {
		// Synchronizes all cookies
		CookieSyncManager.getInstance().startSync();
		considerPointsUpdate();
		considerBadgesUpdate();

		Settings.publishInstallAsync(this,
				getString(R.string.facebook_app_id));

		if (MonetizationManager.isInitialized()) {
			MonetizationManager.createSession(getApplicationContext(),
					String.valueOf(W3I_APP_ID), TokenPrefs.getToken(this),
					new NativeXSessionListener());
		} else {
			initNativeXPublisher();
		}

		super.onResume();
	}

	/**
	 * Catches onboarding that became due while the activity lived. The check needs a saved time
	 * above 0 that has passed and the flag false, for example when the app comes back the next day
	 * after BEGINNING_OF_DAY.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (!showOnboarding
				&& OnboardingPrefs.getNextOnboarding(this) > 0
				&& OnboardingPrefs.getNextOnboarding(this) < System
						.currentTimeMillis()) {
			showOnboarding();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops synchronizing all cookies
		CookieSyncManager.getInstance().stopSync();

		// Pairs with the createSession in onResume.
		if (MonetizationManager.isInitialized()) {
			MonetizationManager.endSession();
		}
	}

	/**
	 * If a new version of the app got installed, clear the web view's cache
	 * and history and the application cache.
	 */
	private void manageAppUpdate() {
		appPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		previousAppVersion = appPreferences.getInt(KEY_APP_VERSION, 0);
		int version = PPUserAgent.getAppCode(this);
		if (previousAppVersion != version) {
			webView.clearCache(true);
			webView.clearHistory();
			DeleteUtil.clearApplicationCache(this);
			appPreferences.edit().putInt(KEY_APP_VERSION, version).commit();

		}
	}

	/**
	 * Checks if the url is one of the top level destinations.
	 * 
	 * @param url
	 * @return true, if it's one of the top level tab urls
	 */
	public boolean isTopLevel(String url) {
		if (url == null) {
			Log.w("GREMLINS", "WebView navigated to null");
			return false;
		}

		boolean isTopLevel = false;
		String urlNormalized = url;
		if (urlNormalized.endsWith("/")) {
			urlNormalized = urlNormalized.substring(0, url.length() - 1);
		}
		if (urlNormalized.startsWith("https://")) {
			urlNormalized = urlNormalized.replaceFirst("https", "http");
		}
		String root = URL.startsWith("https://") ? URL.replaceFirst("https", "http") : URL;

		isTopLevel |= urlNormalized.equals(root
				+ URL_SUFFIX_MY_PICKS);
		isTopLevel |= urlNormalized.equals(root
				+ URL_SUFFIX_GAMES);
		isTopLevel |= urlNormalized.equals(root
				+ URL_SUFFIX_GROUPS);
		isTopLevel |= urlNormalized.equals(root
				+ URL_SUFFIX_MY_ACCOUNT);
		isTopLevel |= urlNormalized.equals(root
				+ URL_SUFFIX_TAB_REWARDS);

		return isTopLevel;
	}

	/**
	 * Updates the tabs, the top bar, the badges and the ad state after the
	 * web view navigated to a url.
	 */
	public void onUserNavigated(String url) {
		if (url == null) {
			Log.w("GREMLINS", "WebView navigated to null");
			return;
		}

		if (url.equalsIgnoreCase(URL_BLANK)) {
			return;
		}

		// A tab root starts a fresh history, so back from it can't return into the previous
		// section.
		if (isTopLevel(url)) {
			// Reset the URL stack to just one
			webView.clearHistory();

			// Remove any shown ads banners when returning to root.
			hideAndDismissBanner(0, false);
		}

		String title = webView.getTitle();
		// Very short titles and the blank page's title are not shown.
		if (title != null && title.length() > 1
				&& !title.equalsIgnoreCase(URL_BLANK)) {
			setTitle(title);
		}

		// Any games url switches to the native Games screen. userAction true blanks the web view
		// and shows the league fragment. The numbers after "m/games" then pick the button: "/3/12"
		// selects sport 3 and league 12, and "/3" selects the first button of sport 3. data: urls
		// are left out.
		if (!url.startsWith(DATA_SCHEMA) && url.contains(URL_SUFFIX_GAMES_ROOT)) {
			grpTopBar.setVisibility(View.VISIBLE);
			setSelected(btnGames, true);

			String afterGamesRoot = url
					.substring(url
							.indexOf(URL_SUFFIX_GAMES_ROOT)
							+ URL_SUFFIX_GAMES_ROOT.length());
			if (afterGamesRoot.matches("/[0-9]+/[0-9]+.*")) {
				// if there is a sport and league
				String[] slashes = afterGamesRoot.split("/");
				int sportId = Integer.valueOf(slashes[1]);
				int leagueId = Integer.valueOf(slashes[2]);
				setSelectedLeague(sportId, leagueId, false);
			} else if (afterGamesRoot.matches("/[0-9]+.*")) {
				// if there is just a sport
				String[] slashes = afterGamesRoot.split("/");
				int sportId = Integer.valueOf(slashes[1]);
				setSelectedLeague(sportId, null, false);
			}

		} else {
			grpTopBar.setVisibility(View.GONE);
		}

		// These only sync the checked tab without reloading, because the web view is already on
		// that page.
		if (url.contains(URL_SUFFIX_GROUPS)) {
			setSelected(btnGroups, false);
			grpTopBar.setVisibility(View.GONE);
		} else if (url.contains(URL_SUFFIX_MY_ACCOUNT)) {
			setSelected(btnMyAccount, false);
			grpTopBar.setVisibility(View.GONE);
		} else if (url.contains(URL_SUFFIX_MY_PICKS)) {
			setSelected(btnMyPicks, false);
			grpTopBar.setVisibility(View.GONE);
		} else if (url.contains(URL_SUFFIX_TAB_REWARDS)) {
			setSelected(btnRewards, false);
			grpTopBar.setVisibility(View.GONE);
		}

		carryBadge();

		// Banner slot 1 belongs to make-a-pick pages and slot 2 to event and tournament-stage
		// pages. Leaving such a page removes the banner of that slot.
		if (!url.matches(URL_REGEX_MAKE_A_PICK)
				&& grpTopAdvertisement.getVisibility() == View.VISIBLE) {
			hideAndDismissBanner(1, false);
		}

		if (!(url.matches(URL_REGEX_TOURNAMENT_STAGE) || url
				.matches(URL_REGEX_VIEW_EVENT))
				&& grpBottomAdvertisement.getVisibility() == View.VISIBLE) {
			hideAndDismissBanner(2, false);
		}

		// If another URL is visited, do not consider this saved URL
		if (urlNativeXBannerWasRequested != null
				&& !urlNativeXBannerWasRequested.equals(url)) {
			urlNativeXBannerWasRequested = null;
		}

		// If another URL is visited, do not consider this saved URL
		// Consider that there can be two basic kinds of URL's for a W3i offer -
		// one gets to the offer using a navigate-to-offer URL, the other -
		// using a closeButtonURL.
		if (nextUrlAfterW3iOffer != null
				&& !(url.contains(nextUrlAfterW3iOffer) || url
						.contains("navigate-to-offer"))) {
			nextUrlAfterW3iOffer = null;
		}

		// If another URL is visited, do not consider this saved URL
		if (urlFlurryBottomBannerWasRequested != null
				&& !urlFlurryBottomBannerWasRequested.equals(url)) {
			urlFlurryBottomBannerWasRequested = null;
		}

		// If another URL is visited, do not consider this saved URL
		if (urlFlurryTopBannerWasRequested != null
				&& !urlFlurryTopBannerWasRequested.equals(url)) {
			urlFlurryTopBannerWasRequested = null;
		}

		// Gives an offer's close-button url two navigations to live. The first sets
		// didShowWebOffer, and the second clears backButtonURL and with it the flag.
		if (backButtonURL != null) {
			if (didShowWebOffer) {
				backButtonURL = null;
			}
			didShowWebOffer = backButtonURL != null;
		}

	}

	/**
	 * Shows the amount of unread notifications in a superimposed window on the
	 * title bar.
	 */
	private void carryBadge() {
		if (groupsBadgeValue > 0 && btnGroups.isChecked()) {
			titleBadge.setText("" + groupsBadgeValue);
			titleBadge.show();
			// Enlarge the touch area of the title badge
			titleBadge.post(new Runnable() {

				@Override
				public void run() {
					Rect outRect = new Rect();
					int xtra = (int) (20 * getResources().getDisplayMetrics().density);
					titleBadge.getHitRect(outRect);
					outRect.bottom += xtra;
					outRect.top -= xtra;
					outRect.left -= xtra;
					outRect.right += xtra;
					titleView.setTouchDelegate(new TouchDelegate(outRect,
							titleBadge));
				}
			});
			setTabBadge(TAB_NUMBER_GROUPS, 0);
		} else {
			titleBadge.hide();
			titleView.setTouchDelegate(null);
			setTabBadge(TAB_NUMBER_GROUPS, groupsBadgeValue);
		}
	}

	/**
	 * Update the game screen (top buttons and fragment) to show the tab pointed
	 * by the parameters only if the provided arguments point to a valid league.
	 * 
	 * @param sportId
	 *            The sport ID.
	 * @param leagueId
	 *            The league ID, optional.
	 * @param userAction
	 *            whether the action was user-initiated or not.
	 */
	public void setSelectedLeague(int sportId, Integer leagueId,
			boolean userAction) {
		for (int i = 0; i < grpTopBarButtons.getChildCount(); i++) {
			View child = grpTopBarButtons.getChildAt(i);
			Object tag = child.getTag();
			if (tag instanceof MainView.ToggleImageButtonTag) {
				League l = ((ToggleImageButtonTag) tag).league;
				if (l.getSportId() == sportId
						&& (leagueId == null || leagueId == 0 || leagueId
								.equals(l.getLeagueId()))) {
					setSelectedLeague((ImageButton) child, userAction);
					return;
				}
			}
		}
	}

	/**
	 * Both the new and the previous button are redrawn. With userAction, a different button
	 * replaces the fragment and the same button refreshes the list in place. A null league id is
	 * passed on as 0.
	 */
	private void setSelectedLeague(ImageButton clicked, boolean userAction) {
		ImageButton previouslySelectedButton = selectedLeagueButton;
		selectedLeagueButton = clicked;
		updateLeagueButton(clicked);

		League l = ((ToggleImageButtonTag) clicked.getTag()).league;
		if (previouslySelectedButton != clicked
				&& previouslySelectedButton != null) {
			updateLeagueButton(previouslySelectedButton);
		}

		if (userAction) {
			if (previouslySelectedButton != clicked) {
				setFragment(false, l.getSportId(),
						l.getLeagueId() != null ? l.getLeagueId() : 0);
			} else {
				reuseTopFragment(
						l.getSportId(),
						l.getLeagueId() != null ? l.getLeagueId() : 0, true);
			}
		}

	}

	/**
	 * Progress 100 hides the spinner, and any lower value shows it.
	 */
	public void setProgressUpper(int progress) {
		setProgress(progress);
		setProgressBarIndeterminateVisibility(progress < 100);
	}

	/**
	 * Only in normal mode: the registration-related pages (post-login, profile edit, update) show
	 * the web view without bars. Any other page brings the bars back if they were hidden and
	 * redraws the tab backgrounds.
	 */
	public void onPageStarted(String url) {
		if (shouldShowBottomBar) {
			if (!url.contains(POST_LOGIN_STRING_FRAGMENT)
					&& !url.contains(MEMBER_EDIT_STRING_FRAGMENT)
					&& !url.contains(UPDATE_STRING_FRAGMENT)) {
				if (grpBottomButtons.getVisibility() == View.GONE) {
					grpBottomButtons.setVisibility(View.VISIBLE);
					grpPoints.setVisibility(View.VISIBLE);
					tabBackgroundsWorkaround();
				}
			} else {
				toggleFrameAndWebView(false);
				grpBottomButtons.setVisibility(View.GONE);
				grpPoints.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * After the bar is laid out again, every tab's badge is reset to 0, which rebuilds the tab
	 * backgrounds. Counts show again at the next badges update.
	 */
	private void tabBackgroundsWorkaround() {
		grpBottomButtons.post(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < TAB_TOTAL_COUNT; i++) {
					setTabBadge(i, 0);
				}
			}
		});
	}

	/**
	 * Shows the profile edit page in the web view with its client attached. onPageStarted hides
	 * the bars for it.
	 */
	public void loadCompleteRegistrationURL() {
		FrameLayout frame = (FrameLayout) findViewById(R.id.main_frame_layout);
		frame.setVisibility(View.GONE);
		webView.clearHistory();

		webView.setWebViewClient(webViewClient);
		webView.setVisibility(View.VISIBLE);
		webView.loadUrl(URL + MEMBER_EDIT_STRING_FRAGMENT);
	}

	/**
	 * This handles all Syrelia URL schemes that are used for calling back
	 * the native code. The URLs look like:
	 * "syrelia:/badgesDidChange".
	 * 
	 * @param url
	 *            The URL string with Syrelia scheme.
	 */
	@SuppressLint("NewApi")
	public void onSyreliaSchemaURL(String url) {
		Log.d("PPZnativeX", "Syrelia URL requested:" + url);

		// Keep the pickMade query encoded when it is nested in an AdMarvel
		// banner URL
		if (url.contains("pickMade?itemId=")
				&& url.contains(SYRELIA_URL_SHOW_ADMARVEL_BANNER)) {
			// Encoding "?" and "=" keeps the itemId from being parsed as part of the outer banner
			// url's query.
			url = url.replace("pickMade?itemId=",
					"pickMade%3FitemId%3D");
		}
		
		Uri uri = Uri.parse(url);

		String uriPath = uri.getPath();
		// Several commands joined by "|" are split and each one is run on its own through this
		// method. For example "syrelia:/badgesDidChange|userDataDidUpdate" runs both, in order.
		// Each piece is decoded and prefixed with the scheme, and matching by substring still
		// works even if the prefix doubles the slash.
		if (uriPath.contains("|")) {

			// Some URL schema have been concatenated with a pipe to save on
			// the number of bridge calls. Here it handles each separate event.

			String[] parts = uriPath.split("\\|");
			for (String s : parts) {
				String command = SYRELIA_URL_SCHEMA + Uri.decode(s);
				onSyreliaSchemaURL(command);
			}
			return;

		} else if (url.contains(SYRELIA_URL_SESSION_NOT_VALID)
				|| url.contains(SYRELIA_URL_SERVER_DOWN)) {
			onSessionExpired();

		} else if (url.contains(SYRELIA_URL_BADGES_DID_CHANGE)) {
			considerBadgesUpdate();

		} else if (url.contains(SYRELIA_URL_USER_DATA_DID_UPDATE)) {
			considerPointsUpdate();

		} else if (url.contains(SYRELIA_URL_OPEN_IN_BROWSER)) {

			int urlStart = url.indexOf("=");
			String urlToOpen = url.substring(urlStart + 1);
			openInBrowser(urlToOpen);

		} else if (url.contains(SYRELIA_URL_SHOW_W3I_OFFER)) {

			String offerURL = uri.getQueryParameter(SYRELIA_URLPARAM_PP_OFFER_URL);
			
			cacheNativeXBannerIfNeeded(2);
			cacheNativeXBannerIfNeeded(1);
			// With no cached offer, or with Build.DEVICE in a fixed list, the page's own offer url
			// is run as another command instead. Otherwise the close-button url is kept as
			// nextUrlAfterW3iOffer and the native offer is shown.
			if (!hasCachedNativeXOffer
					|| StringUtils.equalsIgnoreCase(Build.DEVICE, "m7")
					|| StringUtils.equalsIgnoreCase(Build.DEVICE, "m7wls")
					|| StringUtils.equalsIgnoreCase(Build.DEVICE, "m7wlv")
					|| StringUtils.equalsIgnoreCase(Build.DEVICE, "t6whl")) {
				if (offerURL != null) {
					onSyreliaSchemaURL(offerURL);
				} else {
					Log.e(TAG_SERVICE_ERROR,
							"No cached W3I offer! Couldn't find a SyreLia offer URL!");
				}
			} else {
				nextUrlAfterW3iOffer = uri
						.getQueryParameter(SYRELIA_URLPARAM_CLOSE_BUTTON_URL);
				showNativeXOffer(nativeXOfferPlacement, offerURL);
			}
			// The cached offer counts as used after every attempt.
			hasCachedNativeXOffer = false;
			
		} else if (url.contains(SYRELIA_URL_SHOW_OFFER)) {
			String offerID = uri.getQueryParameter(SYRELIA_URLPARAM_PP_OFFER_URL);
			// Replaces any earlier close-button url, even with null when the parameter is absent.
			backButtonURL = uri.getQueryParameter(SYRELIA_URLPARAM_CLOSE_BUTTON_URL);
			cacheNativeXBannerIfNeeded(2);
			cacheNativeXBannerIfNeeded(1);
			if (offerID != null) {
				onSyreliaSchemaURL(offerID);
			}

		} else if (uriPath.contains(SYRELIA_URL_NAVIGATE)) {
			String navigateUrl = uri
					.getQueryParameter(SYRELIA_URLPARAM_URL);
			if (navigateUrl != null) {
				goToRelativeUrl(navigateUrl);
			}
		} else if (url.contains(SYRELIA_URL_SHOW_W3I_BANNER)) {
			showSomeBanner();

		} else if (uriPath.contains(SYRELIA_URL_REFER_FRIEND_FACEBOOK)) {
			tryFbShowFriends();

		} else if (url.contains(SYRELIA_URL_INVITE_FRIEND_FACEBOOK)) {
			String groupId = uri.getQueryParameter(SYRELIA_URLPARAM_GROUP_ID);
			if (groupId != null && groupId.length() > 0) {
				tryFbShowFriends(Uri.decode(groupId));
			}

		} else if (url.contains(SYRELIA_URL_PICK_MADE)) {
			// A missing or non-numeric itemId is logged and nothing is stored. Stored ids are what
			// isEventPicked reads back.
			int id = -1;
			try {
				String stringId = uri
						.getQueryParameter("itemId");
				id = Integer.valueOf(stringId);
			} catch (Exception e) {
				Log.e("pick_storage",
						"Could not save pick:", e);
			}
			if (id != -1) {
				pickableDbHelper.putEvent(id, false);
			}

		} else if (url.contains(SYRELIA_URL_SHOW_ADMARVEL_BANNER)) {
			hideAndDismissBanner(2, true);
			
		} else if (url.contains(SYRELIA_URL_CACHE_ADMARVEL_INTERSTITIAL)) {
			// Nothing to do.

		} else if (url.contains(SYRELIA_URL_SHOW_ADMARVEL_INTERSTITIAL)) {
			hideAndDismissBanner(1, true);
			
			String offerURL = uri.getQueryParameter(SYRELIA_URLPARAM_PP_OFFER_URL);
			String closeButtonURL = uri.getQueryParameter(SYRELIA_URLPARAM_CLOSE_BUTTON_URL);
			backButtonURL = uri.getQueryParameter(SYRELIA_URLPARAM_CLOSE_BUTTON_URL);
			
			showFlurryOffer(offerURL, closeButtonURL);

			if (offerURL != null) {
				onSyreliaSchemaURL(offerURL);
			} else {
				Log.e(TAG_SERVICE_ERROR,
						"No cached AdMarvel offer! Couldn't find a SyreLia offer URL!");
			}
			cacheNativeXBannerIfNeeded(1);
			cacheNativeXBannerIfNeeded(2);
		} else if (url.contains(SYRELIA_URL_SHOW_FLURRY_BANNER)) {
			hideAndDismissBanner(2, true);
			
			urlFlurryTopBannerWasRequested = webView.getUrl();
			
			showFlurryBanner(1);
			
		} else if (url.contains(SYRELIA_URL_SHOW_FLURRY_OFFER)) {
			hideAndDismissBanner(1, true);
			
			String offerURL = uri.getQueryParameter(SYRELIA_URLPARAM_PP_OFFER_URL);
			String closeButtonURL = uri.getQueryParameter(SYRELIA_URLPARAM_CLOSE_BUTTON_URL);
			backButtonURL = uri.getQueryParameter(SYRELIA_URLPARAM_CLOSE_BUTTON_URL);
			
			showFlurryOffer(offerURL, closeButtonURL);

			cacheNativeXBannerIfNeeded(1);
			cacheNativeXBannerIfNeeded(2);

		} else if (url.contains(SYRELIA_URL_EARN_MORE_POINTS)) {
			setProgressBarIndeterminateVisibility(true);
			showNativeXOfferWall();
		} else if (url.contains(SYRELIA_URL_SHOW_VIDEO)) {
			Intent intent = new Intent(this, VideoDemoActivity.class);
			intent.putExtra(SyreLiaConsts.ON_DEMAND, true);
			startActivityForResult(intent, 323);
			
		} else if (url.contains(SYRELIA_URL_SHOW_DEMO)) {
			Intent i = new Intent(this, DemoActivity.class);
			startActivity(i);
		} else if (url.contains(SYRELIA_URL_SHOW_BANNER_AT_SLOT)) {
			String sponsor = uri
					.getQueryParameter(SYRELIA_URLPARAM_SPONSOR);
			// slot picks the area; getBannerRect maps 1 to the top and anything else to the
			// bottom.
			int slot = Integer.valueOf(uri.getQueryParameter(SYRELIA_URLPARAM_SLOT));
			
			if (sponsor.equalsIgnoreCase("Flurry")) {
				// Remembers the page so that checkAndDisplayBanner can show the banner again while
				// this page stays shown.
				urlFlurryBottomBannerWasRequested = webView.getUrl();
				
				showFlurryBanner(slot);
			} else if (hasCachedNativeXBannerTiles || cachingNativeXBannerTiles) {
				urlNativeXBannerWasRequested = webView.getUrl();
				if (!StringUtils.equalsIgnoreCase(Build.DEVICE, "m7")
						&& !StringUtils.equalsIgnoreCase(Build.DEVICE,
								"m7wls")
						&& !StringUtils.equalsIgnoreCase(Build.DEVICE,
								"m7wlv")
						&& !StringUtils.equalsIgnoreCase(Build.DEVICE,
								"t6whl")) {
					showNativeXBanner(slot);
				}
			}
		} else if (url.contains(SYRELIA_URL_SHOW_APPSPONSOR_OFFER)) {
			String offerURL = uri.getQueryParameter(SYRELIA_URLPARAM_PP_OFFER_URL);
			backButtonURL = uri.getQueryParameter(SYRELIA_URLPARAM_CLOSE_BUTTON_URL);
			
			if (offerURL != null) {
				onSyreliaSchemaURL(offerURL);
			} else {
				Log.e(TAG_SERVICE_ERROR,
						"No cached AppSponsor offer! Couldn't find a SyreLia offer URL!");
			}
			cacheNativeXBannerIfNeeded(1);
			cacheNativeXBannerIfNeeded(2);
			
		} else if (url.contains(SYRELIA_URL_SERVER_DOWN)) {
			mErrorHandler.handleMessage("Server is down for maintenance. Please try again later.");
		}
	}

	/**
	 * Opens the Facebook friend picker for a referral, logging in to Facebook
	 * first if needed.
	 */
	private void tryFbShowFriends() {
		tryFbShowFriends(null);
	}

	/**
	 * An already open session with the xmpp_login permission goes straight to verification.
	 * Otherwise getFbToken opens one, and the callback verifies once the session is open or shows
	 * a toast if the login failed.
	 */
	private void tryFbShowFriends(final String toGroupWithId) {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()
				&& session.getPermissions().contains("xmpp_login")) {
			verifyUser(toGroupWithId);
		} else {
			getFbToken(new Session.StatusCallback() {

				@Override
				public void call(final Session session, SessionState state,
						Exception exception) {
					if (session != null && session.isOpened()) {
						verifyUser(toGroupWithId);
					}
					if (SessionState.CLOSED_LOGIN_FAILED.equals(state)) {
						Toast.makeText(MainView.this, "Facebook login failed",
								Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	/**
	 * Checks that the Facebook account matches the signed-in user. With no linked id, the account
	 * is first linked through FACEBOOK_SYNC_USER and then the picker opens. A matching id,
	 * ignoring case, opens the picker directly. A different id shows an error and closes the
	 * session. Each branch hides the progress dialog.
	 */
	private void verifyUser(final String toGroupWithId) {
		showProgressDialog();
		final FacebookInfoRequest request = new FacebookInfoRequest();
		request.setFacebookToken(Session.getActiveSession().getAccessToken());
		WebServiceTask<FacebookInfoRequest, FacebookInfoResponse> wst = new WebServiceTask<FacebookInfoRequest, FacebookInfoResponse>(
				Operation.FACEBOOK_INFO, FacebookInfoResponse[].class,
				new Callback<FacebookInfoResponse>() {
					@Override
					public void onServiceSuccess(
							final FacebookInfoResponse... output) {
						FacebookInfoResponse fbUser = output[0];
						String receivedFacebookId = String.valueOf(fbUser
								.getFacebookId());

						User user = UserPrefs.getUser(MainView.this);
						String fbId = user.getFacebookId();

						if ((fbId == null) || fbId.equals("")) {
							// the user has no Facebook account linked yet
							FacebookSyncRequest request = new FacebookSyncRequest();
							request.setToken(TokenPrefs.getToken(MainView.this));
							request.setFbToken(Session.getActiveSession()
									.getAccessToken());

							new WebServiceTask<FacebookSyncRequest, FacebookSyncResponse>(
									Operation.FACEBOOK_SYNC_USER,
									FacebookSyncResponse[].class,
									new Callback<FacebookSyncResponse>() {

										@Override
										public void onServiceSuccess(
												FacebookSyncResponse... output) {
											hideProgressDialog();
											fbShowFriends(Session
													.getActiveSession(), toGroupWithId);
										}

										@Override
										public void onServiceError(
												String errorMessage) {
											hideProgressDialog();
											// A failed link drops the Facebook session completely,
											// so the next attempt logs in again.
											Session.getActiveSession()
													.closeAndClearTokenInformation();
											Session.setActiveSession(null);
											if (errorMessage
													.equals("This FB account exists")) {
												errorMessage = "Error: This Facebook account is linked to another SyreLia account";
											}
											showError(errorMessage);
										}
									}).execute(request);
						} else if (fbId.equalsIgnoreCase(receivedFacebookId)) {
							// this user is who they say they are
							fbShowFriends(Session.getActiveSession(), toGroupWithId);
						} else {
							fbWrongUser(user.getFullName());
						}

					}

					private void fbWrongUser(String name) {
						hideProgressDialog();

						String errorMessage = "Incorrect Facebook Id.\nPlease, open Facebook app and log in as "
								+ name + ".";
						showError(errorMessage);
						Session.getActiveSession()
								.closeAndClearTokenInformation();
					}

					@Override
					public void onServiceError(String errorMessage) {
						Toast.makeText(MainView.this, errorMessage,
								Toast.LENGTH_LONG).show();
						hideProgressDialog();
					}
				});

		wst.execute(request);
	}

	/**
	 * A group id makes the picker a group invite. Without one it is a referral. The result comes
	 * back through onActivityResult.
	 */
	private void fbShowFriends(Session fbSession, String toGroupWithId) {
		hideProgressDialog();
		Intent intent = new Intent(MainView.this, FriendPickerActivity.class);
		if (toGroupWithId != null && toGroupWithId.length() > 0) {
			intent.putExtra("isGroupInvite", true);
			intent.putExtra("groupId", toGroupWithId);
		} else {
			intent.putExtra("isReferral", true);
		}
		startActivityForResult(intent, REQUEST_CODE_FB_FRIEND);
	}

	/**
	 * A cached pick banner is shown natively unless Build.DEVICE is in the fixed list. Otherwise
	 * the page is told to show its own game banner.
	 */
	private void showSomeBanner() {
		if (hasCachedNativeXBannerPick
				&& !StringUtils.equalsIgnoreCase(Build.DEVICE, "m7")
				&& !StringUtils.equalsIgnoreCase(Build.DEVICE, "m7wls")
				&& !StringUtils.equalsIgnoreCase(Build.DEVICE, "m7wlv")
				&& !StringUtils.equalsIgnoreCase(Build.DEVICE, "t6whl")) {
			showNativeXBanner(1);
			urlNativeXBannerWasRequested = webView.getUrl();
		} else {
			webView.loadUrl(JAVASCRIPT_GAME_BANNER_SHOW);
		}
	}

	public void openInBrowser(String urlToOpen) {
		if (!urlToOpen.contains(":/")) {
			urlToOpen = "http://" + urlToOpen;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (MonetizationManager.isInitialized()) {
			MonetizationManager.release();
		}
	}

	/**
	 * Joins entries with "; " and hands the whole string to the web view after each addition.
	 */
	protected void addPPUserAgentExtraData(String data) {
		if (ppUserAgentExtraData != null) {
			ppUserAgentExtraData += "; " + data;
		} else {
			ppUserAgentExtraData = data;
		}
		webView.initAdditionalHeaders(ppUserAgentExtraData);
	}

	/**
	 * Every result is passed to the active Facebook session, which picks out its own login
	 * results.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Session fbSession = Session.getActiveSession();
		if (fbSession != null) {
			fbSession.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	/**
	 * Opens a web event or tournament page from a native list. toggleFrameAndWebView(false) clears
	 * returnToOnBackPressed, so the return target is set after it. From Games with sport 3 and
	 * league 12 the target is "m/games/3/12", which redirectToGames parses on back.
	 */
	public void goToTournament(String s, boolean returnToMyPicks,
			Integer sportId, int leagueId) {
		setProgressBarIndeterminateVisibility(true);
		grpTopBar.setVisibility(View.GONE);
		toggleFrameAndWebView(false);
		webView.setWebChromeClient(new ProgressChromeUpdatingClient(this));
		webView.setWebViewClient(webViewClient);
		webView.loadUrl(URL + s);
		returnToOnBackPressed = returnToMyPicks ? URL_SUFFIX_MY_PICKS
				: URL_SUFFIX_GAMES_ROOT + "/" + sportId + "/" + leagueId;

	}

	/**
	 * Each list is pushed onto the back stack, named "myPicks" or "<sport>/<league>", so back pops
	 * to the previous list. My Picks and favorites with league 0 first pop the top entry and
	 * detach the current fragment, so they start a new stack.
	 */
	public void setFragment(boolean isMyPicks, int sportId, int leagueId) {
		FrameLayout frame = (FrameLayout) findViewById(R.id.main_frame_layout);
		frame.setVisibility(View.VISIBLE);

		FragmentManager fm = getSupportFragmentManager();

		if (isMyPicks) {
			clearBackstack(true);
			grpTopBar.setVisibility(View.GONE);
		} else {
			grpTopBar.setVisibility(View.VISIBLE);
		}

		if (sportId == SPORT_ID_FAVORITES && leagueId == 0) {
			clearBackstack(true);
		}

		MyPicksFragment fragment = new MyPicksFragment();

		Bundle args = new Bundle();
		args.putBoolean(SyreLiaConsts.IS_MY_PICKS, isMyPicks);
		args.putInt(SyreLiaConsts.LEAGUE_ID, leagueId);
		args.putInt(SyreLiaConsts.SPORT_ID, sportId);
		fragment.setArguments(args);
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.main_frame_layout, fragment);

		ft.addToBackStack(isMyPicks ? "myPicks"
				: new StringBuilder().append(sportId).append("/")
						.append(leagueId).toString());
		ft.commit();
		cacheNativeXBannerIfNeeded(2);
		cacheNativeXBannerIfNeeded(1);

	}

	/**
	 * Pops only the top back stack entry, and does it at once so the lookup below sees the result.
	 * It also blanks the web view and its history.
	 */
	public void clearBackstack(boolean detach) {
		FragmentManager fm = getSupportFragmentManager();
		fm.popBackStackImmediate();
		if (detach) {
			Fragment fragment = fm.findFragmentById(R.id.main_frame_layout);
			if (fragment != null) {
				fm.beginTransaction().detach(fragment).commit();
			}
		}
		setProgressBarIndeterminateVisibility(false);
		webView.loadUrl(URL_BLANK);
		webView.clearView();
		webView.clearHistory();
	}

	/**
	 * Shows the native frame again for the given league. An existing list is refreshed only when
	 * it is visible and refresh is set.
	 */
	public void reuseTopFragment(int sportId, int leagueId, boolean refresh) {
		FrameLayout frame = (FrameLayout) findViewById(R.id.main_frame_layout);
		frame.setVisibility(View.VISIBLE);
		setProgressBarIndeterminateVisibility(false);

		FragmentManager fm = getSupportFragmentManager();

		// The top fragment may be another kind (onboarding, complete registration), even detached:
		// then the league's games are shown anew.
		Fragment top = fm.findFragmentById(R.id.main_frame_layout);
		if (!(top instanceof MyPicksFragment)) {
			setFragment(false, sportId, leagueId);
			return;
		}
		MyPicksFragment fragment = (MyPicksFragment) top;

		if (fragment.isVisible() && refresh) {
			fragment.resetScrollPosition();
			fragment.updateList(false);
		}
	}

	/**
	 * Closes the web page and shows a fresh My Picks list.
	 */
	public void redirectToMyPicks(String s) {
		webView.stopLoading();
		toggleFrameAndWebView(true);
		hideAndDismissBanner(0, false);
		setFragment(true, 0, 0);
	}

	/**
	 * Parses sport and league from a saved return target: "m/games/3/12" selects sport 3, league
	 * 12. Without numbers both stay 0. Games is marked checked without reloading, and the existing
	 * list fragment is reused, or replaced if the top fragment is another kind.
	 */
	public void redirectToGames(String s) {
		webView.stopLoading();
		toggleFrameAndWebView(true);
		hideAndDismissBanner(0, false);
		grpTopBar.setVisibility(View.VISIBLE);
		setSelected(btnGames, false);

		String afterGamesRoot = s.substring(s
				.indexOf(URL_SUFFIX_GAMES_ROOT)
				+ URL_SUFFIX_GAMES_ROOT.length());
		int sportId = 0;
		int leagueId = 0;

		if (afterGamesRoot.matches("/[0-9]+/[0-9]+.*")) {
			// if there is a sport and league
			String[] slashes = afterGamesRoot.split("/");
			sportId = Integer.valueOf(slashes[1]);
			leagueId = Integer.valueOf(slashes[2]);
			setSelectedLeague(sportId, leagueId, false);
		} else if (afterGamesRoot.matches("/[0-9]+.*")) {
			// if there is just a sport
			String[] slashes = afterGamesRoot.split("/");
			sportId = Integer.valueOf(slashes[1]);
			setSelectedLeague(sportId, null, false);
		}
		reuseTopFragment(sportId, leagueId, false);
	}

	public boolean isEventPicked(Integer eventId) {
		return pickableDbHelper.getEventIds().contains(eventId);
	}

	public void setMyPicksScrollPosition(int scrollYPosition) {
		myPicksScrollPosition = scrollYPosition;
	}

	public int getMyPicksScrollPosition() {
		return myPicksScrollPosition;
	}

	/**
	 * An empty result shows only the message line, and other errors show the title-and-message
	 * panel. Either way the web view is stopped and hidden until hideError shows it again.
	 */
	@Override
	public void showError(ErrorType error) {
		if (error.equals(ConnectionErrorListener.ErrorType.EMPTY_RESULT_ERROR)) {
			if (tvEmptyResultField != null && mErrorContainer != null) {
				tvEmptyResultField.setVisibility(View.VISIBLE);
				mErrorContainer.setVisibility(View.GONE);
				tvEmptyResultField.setText(error.getMessageId());
			}
		} else {
			if (mErrorContainer != null && tvEmptyResultField != null) {
				mErrorContainer.setVisibility(View.VISIBLE);
				mErrorTitle.setText(error.getTitleId());
				mErrorMessage.setText(error.getMessageId());
				tvEmptyResultField.setVisibility(View.GONE);
			}
		}
		webView.stopLoading();
		webView.setVisibility(View.GONE);
	}

	@Override
	public void hideError() {
		if (mErrorContainer != null) {
			mErrorContainer.setVisibility(View.GONE);
			tvEmptyResultField.setVisibility(View.GONE);
		}
		webView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onWebViewLoadError(String message) {
		mErrorHandler.handleMessage(message);
	}

	/**
	 * true blanks and hides the web view but doesn't show the frame; callers do that. false hides
	 * the frame, drops the native return target and shows the web view.
	 */
	public void toggleFrameAndWebView(boolean myPicksFrameView) {
		if (myPicksFrameView) {
			webView.setVisibility(View.GONE);
			webView.loadUrl(URL_BLANK);
			webView.clearView();
			webView.clearHistory();
		} else {
			FrameLayout frame = (FrameLayout) findViewById(R.id.main_frame_layout);
			frame.setVisibility(View.GONE);
			returnToOnBackPressed = null;
			webView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * After a successful login with the stored token, the current page is loaded again.
	 */
	private final class LoginCallback implements
			Callback<StatusResponseArrays> {
		@Override
		public void onServiceSuccess(StatusResponseArrays... output) {
			webView.reloadUrl();
		}

		@Override
		public void onServiceError(String errorMessage) {
			mErrorHandler.handleMessage(errorMessage);
		}
	}

	/**
	 * Schedules the next onboarding for BEGINNING_OF_DAY: the next day if that hour has passed,
	 * otherwise today. At 14:30 it is the next day at 09:00, and at 07:00 it is today at 09:00.
	 * Calendar rolls a day past the month's end into the next month. Games is then marked checked
	 * without loading, and the fragment is added under the SHOW_ONBOARDING tag that initLeagues
	 * and redirectFromOnboarding look up.
	 */
	public void showOnboarding() {
		showOnboarding = false;
		
		if (!shouldShowBottomBar) {
			showBottomBar();
		}
		// Set up the next onboarding
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hours = cal.get(Calendar.HOUR_OF_DAY);

		if (hours >= BEGINNING_OF_DAY) {
			day += 1;
		}
		cal.set(year, month, day, BEGINNING_OF_DAY, 0);
		OnboardingPrefs.saveNextOnboarding(this, cal.getTimeInMillis());

		toggleFrameAndWebView(true);
		setSelected(btnGames, false);
		Analytics.trackTab("Onboarding");
		FrameLayout frame = (FrameLayout) findViewById(R.id.main_frame_layout);
		frame.setVisibility(View.VISIBLE);
		FragmentManager fm = getSupportFragmentManager();
		clearBackstack(true);
		grpTopBar.setVisibility(View.GONE);
		OnboardingFragment fragment = new OnboardingFragment();

		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.main_frame_layout, fragment, SHOW_ONBOARDING);
		ft.commit();
	}

	/**
	 * The arguments come in the order league, sport. A non-zero sport repeats the Games tab
	 * preparation and selects that league as a user action. Sport 0 opens Rewards instead.
	 */
	public void redirectFromOnboarding(int leagueId, int sportId) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment f = fm.findFragmentByTag(SHOW_ONBOARDING);
		if (null != f && !f.isDetached()) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.detach(f);
			ft.commit();
		}

		if (sportId != 0) {
			// League selected
			fixLeagueButtonsIfFailedToLoad();
			grpTopBar.setVisibility(View.VISIBLE);

			webView.stopLoading();
			toggleFrameAndWebView(true);
			webView.loadUrl(URL_BLANK);
			webView.clearHistory();
			webView.setWebViewClient(null);
			webView.setWebChromeClient(null);

			setProgressBarIndeterminateVisibility(false);
			Analytics.trackTab("Games");
			setSelectedLeague(sportId, leagueId, true);
		} else {
			// Rewards button clicked instead of league
			setSelected(btnRewards, true);
		}
	}

	/**
	 * Logs in again with the stored token. LoginCallback reloads the page on success and reports
	 * an error otherwise.
	 */
	public void onSessionExpired() {
		final String token = TokenPrefs.getToken(this);
		final LoginWithTokenRequest request = new LoginWithTokenRequest();
		request.setToken(token);

		WebServiceTask<LoginWithTokenRequest, StatusResponseArrays> wst = new WebServiceTask<LoginWithTokenRequest, StatusResponseArrays>(
				Operation.LOGIN_WITH_TOKEN, StatusResponseArrays[].class,
				new LoginCallback());
		wst.execute(request);
		
	}

	/**
	 * Ad clicks with the app's scheme run as commands. Any other url goes through goToRelativeUrl.
	 */
	@Override
	public void redirectFromAd(String url) {
		if (url.startsWith(SYRELIA_URL_SCHEMA)) {
			onSyreliaSchemaURL(url);
		} else {
			goToRelativeUrl(url);
		}
	}

	@Override
	public void checkAndDisplayBanner(int slot) {
		
		// Slot 1 checks only the top banner and slot 2 only the bottom one, and any other value
		// checks both. A banner is shown again only if the web view is still on the page it was
		// requested on.
		if (slot != 2
				&& StringUtils.equals(urlFlurryTopBannerWasRequested,
						webView.getUrl())) {
			showFlurryBanner(1);
		}
		if (slot != 1
				&& StringUtils.equals(urlFlurryBottomBannerWasRequested,
						webView.getUrl())) {
			showFlurryBanner(2);
		}
		
	}

	/**
	 * Slot 1 is a strip one tab bar high at the top of the web view. Any other slot runs from one
	 * tab bar height above the web view's bottom down to the top of the points row.
	 */
	@Override
	public Rect getBannerRect(int slot) {
		if (slot == 1) {
			return new Rect(webView.getLeft(), webView.getTop(),
					webView.getRight(), (int) (webView.getTop() + getResources()
							.getDimension(R.dimen.tabbar_height)));
		} else {
			return new Rect(webView.getLeft(), (int) (webView.getBottom() - getResources()
					.getDimension(R.dimen.tabbar_height)),
					webView.getRight(), grpPoints.getTop());
		}
	}

}
