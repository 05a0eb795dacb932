/*
 * Stores the user's points as an int and returns them as a grouped string: the pattern #,### turns
 * 1234567 into 1,234,567 in locales that group with commas.
 */
package com.syrelia.android.client.prefs;

import android.content.Context;

import java.text.DecimalFormat;

public class PointsPrefs extends Prefs {

	private static final String PPZ_POINTS = "ppzPoints";
	
	public static String getPoints(Context context) {
		double points = getPreferences(context).getInt(PPZ_POINTS, 0);
		
		DecimalFormat format = new DecimalFormat("#,###");
		return format.format(points);
	} 
	
	public static void savePoints(Context context, int points) {
		getPreferences(context).edit().putInt(PPZ_POINTS, points).commit();
	}
}
