/*
 * Base for the preference helpers, which read the application context's default SharedPreferences
 * and share one static Gson instance.
 */
package com.syrelia.android.client.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

abstract class Prefs {
	private static Gson gson = new Gson();
	
	static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}
	
	static Gson getGson() {
		return gson;
	}
}
