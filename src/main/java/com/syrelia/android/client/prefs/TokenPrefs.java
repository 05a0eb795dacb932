package com.syrelia.android.client.prefs;

import android.content.Context;

public class TokenPrefs extends Prefs {

	private static final String PPZ_ACCESS_TOKEN = "ppzAccessToken";

	/**
	 * Android treats a null string as a removal, so saving null makes tokenExists return false.
	 */
	public static void saveToken(Context context, String token) {
		getPreferences(context).edit().putString(PPZ_ACCESS_TOKEN, token)
				.commit();
	}

	/**
	 * Checks only that the key is present; the token's content isn't inspected.
	 */
	public static boolean tokenExists(Context context) {
		return getPreferences(context).contains(PPZ_ACCESS_TOKEN);
	}

	/**
	 * 
	 * @param context
	 * @return The token saved in the preferences, null if none has been saved
	 */
	public static String getToken(Context context) {
		return getPreferences(context).getString(PPZ_ACCESS_TOKEN, null);
	}
}
