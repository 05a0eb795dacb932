package com.flurry.android;

/**
 * Stand-in for the Flurry ads SDK's FlurryAdListener. The FlurryAds stand-in calls only
 * spaceDidFailToReceiveAd.
 */
public interface FlurryAdListener {
	void onRendered(String adSpaceName);

	boolean shouldDisplayAd(String adSpaceName, FlurryAdType type);

	void spaceDidReceiveAd(String adSpaceName);

	void spaceDidFailToReceiveAd(String adSpaceName);

	void onAdClicked(String adSpaceName);

	void onAdClosed(String adSpaceName);

	void onAdOpened(String adSpaceName);

	void onApplicationExit(String adSpaceName);

	void onRenderFailed(String adSpaceName);

	void onVideoCompleted(String adSpaceName);
}
