package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the Flurry ads SDK's FlurryAds: serves no ad. A fetch tells the listener, at once,
 * that the ad space failed to receive an ad; no ad is ever ready.
 */
public final class FlurryAds {
	private static FlurryAdListener listener;

	public static void enableTestAds(boolean enable) {
	}

	public static void setAdListener(FlurryAdListener adListener) {
		listener = adListener;
	}

	public static void fetchAd(Context context, String adSpace, ViewGroup group, FlurryAdSize size) {
		if (listener != null) {
			listener.spaceDidFailToReceiveAd(adSpace);
		}
	}

	public static void removeAd(Context context, String adSpace, ViewGroup group) {
	}

	public static boolean isAdReady(String adSpace) {
		return false;
	}

	public static void displayAd(Context context, String adSpace, ViewGroup group) {
	}
}
