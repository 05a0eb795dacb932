/*
 * Reports whether this is the app's first launch and caches the answer in a static field for the
 * process. The first call loads the stored flag, which defaults to true, then immediately stores
 * false.
 */
package com.syrelia.android.client.prefs;

import android.content.Context;

public class FirstLaunchPrefs extends Prefs {

	private static final String FIRST_LAUNCH = "launchIsFirst";
	private static Boolean isFirst = null;
	
	public static boolean isFirstLaunch(Context context) {
		if (isFirst == null) {
			// reload
			load(context);
			// Because false is written right after loading, a later forceReload returns false.
			commit(context);
			return isFirst;
		} else {
			return isFirst;
		}
	}
	
	/**
	 * Reloads the in-memory value from the stored preferences
	 */
	public static void forceReload(Context context) {
		load(context);
	}
	
	private static void commit(Context context) {
		getPreferences(context).edit().putBoolean(FIRST_LAUNCH, false).commit();
	}
	
	private static void load(Context context) {
		isFirst = getPreferences(context).getBoolean(FIRST_LAUNCH, true);
	}
}
