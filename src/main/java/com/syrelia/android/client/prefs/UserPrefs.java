package com.syrelia.android.client.prefs;

import android.content.Context;

import com.syrelia.android.client.cmn.User;

public class UserPrefs extends Prefs {

	private static String USER = "ppzUser";

	public static User getUser(Context context) {
		
		String user = getPreferences(context).getString(USER, null);
		User userO = null;
		// A parse failure is logged and yields null, and a missing entry also yields null.
		try {
			userO = getGson().fromJson(user, User.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userO;
	}
	
	public static void saveUser(Context context, User user) {
		String member = getGson().toJson(user);

		getPreferences(context).edit().putString(USER, member).commit();
		// Points are copied to PointsPrefs only when present; otherwise the previously stored
		// count stays.
		if (user.getAvailablePoints() != null)
		PointsPrefs.savePoints(context, user.getAvailablePoints());
	}
}
