package com.nativex.monetization;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.CurrencyListenerV2;
import com.nativex.monetization.listeners.OnAdEvent;
import com.nativex.monetization.listeners.SessionListener;

/**
 * Stand-in for the NativeX SDK's MonetizationManager: serves no ad. createSession reports success,
 * every fetch and show reports NO_AD at once, it is never initialized and has no session id.
 */
public final class MonetizationManager {
	private static final String NO_AD = "No ad is served";

	public static void createSession(Context context, String appId, String publisherUserId, SessionListener listener) {
		listener.createSessionCompleted(true, false, null);
	}

	/**
	 * The listener is dropped, so no redemption is ever reported to it, unlike the SDK, which
	 * calls it with redeemed currency.
	 */
	public static void setCurrencyListener(CurrencyListenerV2 listener) {
	}

	public static void enableLogging(boolean enable) {
	}

	public static boolean isInitialized() {
		return false;
	}

	public static String getSessionId() {
		return null;
	}

	public static void fetchAd(Activity activity, String placement, OnAdEvent listener) {
		listener.onEvent(AdEvent.NO_AD, NO_AD);
	}

	public static void fetchBannerAd(Activity activity, String placement, OnAdEvent listener) {
		listener.onEvent(AdEvent.NO_AD, NO_AD);
	}

	public static void showAd(Activity activity, String placement, OnAdEvent listener) {
		listener.onEvent(AdEvent.NO_AD, NO_AD);
	}

	public static void showBannerAd(Activity activity, String placement, Rect position, OnAdEvent listener) {
		listener.onEvent(AdEvent.NO_AD, NO_AD);
	}

	public static void dismissAd(String placement) {
	}

	public static void dismissBannerAd(String placement) {
	}

	public static void redeemCurrency() {
	}

	public static void endSession() {
	}

	public static void release() {
	}
}
