/*
 * Saves and loads the user as JSON in preferences; saving also copies the available points into
 * PointsPrefs.
 */
package com.syrelia.android.client.prefs;

import android.content.Context;

import com.syrelia.android.client.cmn.User;

public class UserPrefs extends Prefs {

	private static String USER = "ppzUser";

	public static User getUser(Context context) {
		
		String json = getPreferences(context).getString(USER, null);
		User user = null;
		try {
			// A missing key gives null JSON, for which Gson returns null; parse failures are
			// caught and also leave null.
			user = getGson().fromJson(json, User.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}
	
	public static void saveUser(Context context, User user) {
		String json = getGson().toJson(user);

		getPreferences(context).edit().putString(USER, json).commit();
		if (user.getAvailablePoints() != null)
		PointsPrefs.savePoints(context, user.getAvailablePoints());
	}
}
