/*
 * Describes each server endpoint: its HTTP method, an optional base URL, a path template for
 * String.format, and the names of request fields whose values fill the template's placeholders in
 * order. WebServiceTask joins getBasicURL with the path formatted by URLParamManager to build the
 * final URL. Entries with null names use the path exactly as written.
 */
package com.syrelia.android.client.webservices;

import com.syrelia.android.client.MainView;

public enum Operation {

	/**
	 * The only entry with its own base URL; every other entry falls back to MainView.URL.
	 */
	FACEBOOK_INFO(RequestType.GET, "https://graph.facebook.com/", "%s?access_token=%s",
			new String[] { "targetId", "facebookToken" }),

	LOGIN(RequestType.POST, "api/get/token", null),
	LOGIN_WITH_TOKEN(RequestType.GET, "api/login/token?t=%s", new String[] { "token" }),
	LOGIN_WITH_FACEBOOK(RequestType.POST, "api/fb-login", null),
	RESET_PASSWORD(RequestType.POST, "api/lost-password", null),
	GET_USER_DATA(RequestType.GET, "api/user-data?t=%s", new String[] { "token" }),
	GET_BADGES(RequestType.GET, "api/badges?t=%s", new String[] { "token" }),
	/**
	 * %f is formatted with Locale.US, so a density of 1.5 gives scale=1.500000.
	 */
	GET_SPORTS_LEAGUES(RequestType.GET, "api/get-sports-leagues?scale=%f&t=%s", new String[] { "density", "token" }),
	SIGNUP(RequestType.POST, "api/register", null),
	SIGNUP_WITH_FACEBOOK(RequestType.POST, "api/fb-register", null), 
	INVITE_TO_GROUP_WITH_FACEBOOK(RequestType.POST, "api/group/invite/friend-by-fb?t=%s", new String[] { "token" }), 
	INVITE_TO_SYRELIA_WITH_FACEBOOK(RequestType.POST, "api/refer/friend-by-fb?t=%s", new String[] { "token" }), 
	FACEBOOK_SYNC_USER(RequestType.POST, "api/fb-sync-user?t=%s", new String[] { "token" }),
	

	/**
	 * The %d placeholders need integer values; sportId and leagueId fill them, in the order of the
	 * array.
	 */
	GET_GAMES_IN_LEAGUE(RequestType.GET, "api/games-in-league/%d/%d?startDate=%s&endDate=%s&t=%s", new String[] {"sportId", "leagueId", "startDate", "endDate", "token" }),
	GET_MY_PICKS(RequestType.GET, "api/my-picks?startDate=%s&endDate=%s&t=%s", new String[] { "startDate", "endDate", "token" }),
	ONBOARDING(RequestType.GET, "api/onboarding?t=%s", new String[] { "token" }),
	MY_PICKS_EXIST(RequestType.GET, "api/my-picks-exist/%s/%s?t=%s", new String[] { "startDate", "endDate", "token" }),

	CRASH_LOG(RequestType.POST, "api/crash-log", null);

	
	/**
	 * Charset used by URLParamManager to URL-encode string values.
	 */
	public static final String PARAM_ENCODING = "UTF-8";
	
	private RequestType type;
	private String basicURL;
	private String path;
	private String[] urlParams;
	
	private Operation(RequestType type, String path, String[] urlParams) {
		this(type, null, path, urlParams);
	}
	private Operation(RequestType type, String basicURL, String path, String[] urlParams) {
		this.type = type;
		this.basicURL = basicURL;
		this.path = path;
		this.urlParams = urlParams;
	}
	
	public RequestType getType() {
		return type;
	}
	/**
	 * A null basicURL means the app's main server base URL.
	 */
	public String getBasicURL() {
		return basicURL != null ? basicURL : MainView.URL;
	}
	public String getPath() {
		return path;
	}
	public String[] getURLParams() {
		return urlParams;
	}
}
