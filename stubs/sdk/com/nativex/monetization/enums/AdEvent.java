package com.nativex.monetization.enums;

/**
 * Stand-in for the NativeX SDK's AdEvent: the events the app handles. The MonetizationManager
 * stand-in reports only NO_AD.
 */
public enum AdEvent {
	DISPLAYED, FETCHED, ALREADY_FETCHED, ALREADY_SHOWN, EXPIRED, USER_NAVIGATES_OUT_OF_APP,
	ERROR, NO_AD, DISMISSED, DOWNLOADING, EXPANDED, COLLAPSED
}
