/*
 * Sends Google Analytics events through EasyTracker for app launch, login, registration, tab
 * clicks and pager page views. Each event combines a fixed category and action with a label.
 * trackAppLaunch is the only method that sets the tracker's context, so the other methods rely on
 * a context having been set before they call getTracker.
 */
package com.syrelia.android.client.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.google.analytics.tracking.android.EasyTracker;

public class Analytics {
	private static final String CATEGORY_REGISTER = "Register";
	private static final String CATEGORY_LOGIN = "Login";
	private static final String CATEGORY_APPLICATION = "App Launches";
	private static final String CATEGORY_UI_ACTION = "User Actions";
	private static final String ACTION_TAB_CLICK = "Tab Click";
	private static final String ACTION_VIEW = "View";
	private static final String ACTION_REGISTER = "Register";
	private static final String ACTION_LOGIN = "Login";
	private static final String ACTION_LAUNCH = "Launch";

	private static final String LABEL_REGISTER = "Register";
	private static final String LABEL_LOGIN = "Login";
	private static final String LABEL_LANDINGSCREEN = "Launch";
	
	public static final String LABEL_DEMO_SCREEN = "Demo Screen";
	
	public static void trackAppLaunch(Context context) {
		// The context must be set on the EasyTracker instance before getTracker is used, so this
		// line comes before sendEvent.
		EasyTracker.getInstance().setContext(context);

		EasyTracker.getTracker().sendEvent(CATEGORY_APPLICATION, ACTION_LAUNCH, LABEL_LANDINGSCREEN, 0L);
	}
	
	/**
	 * The name becomes the event label and the value becomes the event value. With
	 * OnPageChangeTracker, selecting the third page of a pager named "Games" sends label "Games"
	 * and value 2.
	 */
	public static void trackPagerView(String name, long value) {
		EasyTracker.getTracker().sendEvent(CATEGORY_UI_ACTION, ACTION_VIEW, name, value);
	}

	public static void trackLogin() {
		EasyTracker.getTracker().sendEvent(CATEGORY_LOGIN, ACTION_LOGIN, LABEL_LOGIN, 0L);
	}

	public static void trackRegistration() {
		EasyTracker.getTracker().sendEvent(CATEGORY_REGISTER, ACTION_REGISTER, LABEL_REGISTER, 0L);
	}

	/**
	 * The action is the name followed by " Tab Click", so "Games" becomes "Games Tab Click". A
	 * null name becomes "null Tab Click".
	 */
	public static void trackTab(String name) {
		EasyTracker.getTracker().sendEvent(CATEGORY_UI_ACTION, name + " " + ACTION_TAB_CLICK, name, 0L);
	}

	/**
	 * Reports only page selections. The pager name is fixed when the tracker is built, and scroll
	 * callbacks are left empty.
	 */
	public static final class OnPageChangeTracker implements ViewPager.OnPageChangeListener {
		private String pagerName;

		public OnPageChangeTracker(String name) {
			this.pagerName = name;
		}
		
		@Override
		public void onPageSelected(int position) {
			// The int position widens to the long event value.
			Analytics.trackPagerView(pagerName, position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
