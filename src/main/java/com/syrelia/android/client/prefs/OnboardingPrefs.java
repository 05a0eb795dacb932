/*
 * Persists one long under a single preference key; getNextOnboarding returns 0 until something has
 * been saved.
 */
package com.syrelia.android.client.prefs;

import android.content.Context;

public class OnboardingPrefs extends Prefs{

	private static final String PPZ_ONBOARDING = "ppzOnBoarding";
	
	public static long getNextOnboarding(Context context) {
		return getPreferences(context).getLong(PPZ_ONBOARDING, 0);
	} 
	
	public static void saveNextOnboarding(Context context, long onboarding) {
		getPreferences(context).edit().putLong(PPZ_ONBOARDING, onboarding).commit();
	}
}
