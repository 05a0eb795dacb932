package com.google.analytics.tracking.android;

import android.content.Context;

/**
 * Stand-in for Google Analytics v2's EasyTracker: hands out the one Tracker, which sends nothing.
 */
public class EasyTracker {
	private static final EasyTracker INSTANCE = new EasyTracker();
	private static final Tracker TRACKER = new Tracker();

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	/**
	 * Ignores the context that the SDK loads its settings from.
	 */
	public void setContext(Context context) {
	}

	public static Tracker getTracker() {
		return TRACKER;
	}
}
