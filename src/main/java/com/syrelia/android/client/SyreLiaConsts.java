/*
 * Holds string constants as public static fields that are not final, so any class can read or
 * reassign them at run time.
 */
package com.syrelia.android.client;

public class SyreLiaConsts {
	public static String FB_APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	public static String IS_MY_PICKS = "is_my_picks";
	public static String LEAGUE_ID = "league_id";
	public static String SPORT_ID = "sport_id";
	public static String REDIRECT_URL = "redirect_url";
	public static String ON_DEMAND = "on_demand";
}
