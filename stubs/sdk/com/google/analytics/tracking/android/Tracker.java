package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Analytics v2's Tracker: sends nothing, only keeps the events it is given.
 */
public class Tracker {
	private final List<String[]> sentEvents = new ArrayList<>();

	public void sendEvent(String category, String action, String label, Long value) {
		sentEvents.add(new String[] { category, action, label, String.valueOf(value) });
	}

	/**
	 * Test hook: every event given so far, each as {category, action, label, value}.
	 */
	public List<String[]> getSentEvents() {
		return sentEvents;
	}
}
