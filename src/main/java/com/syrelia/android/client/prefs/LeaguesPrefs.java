package com.syrelia.android.client.prefs;

import android.content.Context;

import com.syrelia.android.client.cmn.League;

public class LeaguesPrefs extends Prefs {

	private static final String PPZ_SPORTS_LEAGUES = "ppzSportsLeagues";

	/**
	 * 
	 * @param context
	 * @return null if leagues haven't been saved before, otherwise the league
	 *         list
	 */
	public static League[] getLastLeagues(Context context) {
		String leagues = getPreferences(context).getString(PPZ_SPORTS_LEAGUES,
				null);

		if (leagues != null) {
			return getGson().fromJson(leagues, League[].class);
		} else {
			return null;
		}
	}

	/**
	 * Checks whether the new set of leagues is any different, if so then it
	 * persists them.
	 * 
	 * @param context
	 * @param newOnes
	 * @return true if newLeagues are different, false otherwise
	 */
	public static boolean updateLeagues(Context context, League[] newOnes) {
		boolean changed = false;
		League[] previous = getLastLeagues(context);

		// A null or empty array is never saved and reports no change.
		if (newOnes != null && newOnes.length >= 1) {
			changed = (previous == null) || (previous.length != newOnes.length);

			// if both are of equal length, compare each one and check if
			// any of them are different
			if (!changed) {
				for (int i = 0; i < newOnes.length; i++) {
					changed |= !previous[i].equals(newOnes[i]);
				}
			}

			if (changed) {
				saveLeagues(context, newOnes);
			}
		}

		return changed;
	}

	private static void saveLeagues(Context context, League[] newOnes) {
		String asString = getGson().toJson(newOnes);
		getPreferences(context).edit().putString(PPZ_SPORTS_LEAGUES, asString)
				.commit();
	}

}
