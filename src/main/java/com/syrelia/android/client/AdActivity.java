/*
 * Manages ads from two libraries, Flurry and NativeX, for subclasses to build on. Flurry spaces
 * for a top banner, a bottom banner and a full page are fetched in onStart and removed in onStop.
 * Their callbacks show or hide banners through checkAndDisplayBanner and hideAndDismissBanner.
 * NativeX offers and banners are fetched and shown with per-placement listeners. Those listeners
 * update the caching and cached flags, fall back along a chain of three offer placements, and move
 * the user on via goToRelativeUrl. Throughout, position 1 means the top banner group and 2 the
 * bottom one.
 */
package com.syrelia.android.client;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.communication.RedeemCurrencyData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.CurrencyListenerV2;
import com.nativex.monetization.listeners.OnAdEvent;
import com.nativex.monetization.listeners.SessionListener;
import com.syrelia.android.client.prefs.TokenPrefs;
import com.syrelia.android.client.webservices.Callback;
import com.syrelia.android.client.webservices.Operation;
import com.syrelia.android.client.webservices.WebServiceTask;
import com.syrelia.android.client.webservices.cmn.CrashLogRequest;
import com.syrelia.android.client.webservices.cmn.CrashLogResponse;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class AdActivity extends TrackedActivity {
	/**
	 * Placement names passed to MonetizationManager. When a fetch fails, the three pick-made
	 * placements are tried in order 1, 2, 3 as a fallback chain.
	 */
	protected static final String NATIVE_X_PLACEMENT_EARN_MORE_POINTS = "ppzAdPlacementEarnMorePoints";
	protected static final String NATIVE_X_PLACEMENT_PICK_MADE_3 = "ppzAdPlacementPickMadeCall3";
	protected static final String NATIVE_X_PLACEMENT_PICK_MADE_2 = "ppzAdPlacementPickMadeCall2";
	protected static final String NATIVE_X_PLACEMENT_PICK_MADE_1 = "ppzAdPlacementPickMadeCall1";
	protected static final String NATIVE_X_PLACEMENT_MAKE_A_PICK_SCREEN = "ppzAdPlacementMakeAPickScreen";
	protected static final String NATIVE_X_PLACEMENT_TILE_SCREEN = "ppzAdPlacementTileScreen";

	/**
	 * Flurry ad space names. Listener callbacks compare incoming space names with these, ignoring
	 * case, to tell which space an event is for.
	 */
	private static final String FLURRY_ADSPACE_FULLPAGE = "Flurry Android RTB Full Page";
	private static final String FLURRY_ADSPACE_BOTTOM = "Flurry Android RTB Bottom Banner";
	private static final String FLURRY_ADSPACE_TOP = "Flurry Android RTB Top Banner";

	protected static final String LOG_NATIVE_X = "PPZnativeX";
	protected static final String LOG_FLURRY = "PPZflurry";

	/**
	 * Created in onCreate and registered with FlurryAds in onStart, before any fetch, so fetch
	 * results reach it.
	 */
	protected OnFlurryAdListener flurryListener;

	/**
	 * Not assigned in this class. They must be set before onStart, which fetches into them, and
	 * before any banner call, which reads their visibility. The top group is position 1 and the
	 * bottom group position 2.
	 */
	protected ViewGroup grpTopAdvertisement;
	protected ViewGroup grpBottomAdvertisement;

	/**
	 * Each caching/hasCached pair acts as a guard. Caching is true while a fetch is in flight, and
	 * hasCached is true once an ad is fetched or displayed. A new fetch starts only while both are
	 * false. NativeXAdEventListener.setNativeXFlags updates the NativeX pairs.
	 */
	protected boolean cachingNativeXOffer;
	protected boolean hasCachedNativeXOffer;
	protected boolean cachingFlurryOffer;
	protected boolean hasCachedFlurryOffer;
	protected boolean cachingNativeXBannerPick;		// Make A Pick banner
	protected boolean hasCachedNativeXBannerPick;
	protected boolean cachingNativeXBannerTiles;	// Tiles Page banner
	protected boolean hasCachedNativeXBannerTiles;
	protected boolean hasFlurryBannerBottom;

	/**
	 * Container for the Flurry full page ad. It is created in onCreate because onStart fetches
	 * into it.
	 */
	protected FrameLayout adLayout;
	/**
	 * Placement of the last NativeX offer requested. It is set to null when the last placement in
	 * the fallback chain fails.
	 */
	protected String nativeXOfferPlacement;
	/**
	 * Page to open with goToRelativeUrl once an offer is dismissed, fails or can no longer show.
	 * The listener clears it after use, so it is followed only once.
	 */
	protected String nextUrlAfterW3iOffer;
	/**
	 * Stored by showFlurryOffer. Closing the full page ad redirects to closeButtonURL.
	 */
	protected String closeButtonURL;
	protected String defaultOfferURL;
	protected String urlFlurryBottomBannerWasRequested;
	protected String urlFlurryTopBannerWasRequested;
	protected String urlNativeXBannerWasRequested;
	/**
	 * Set while a NativeX banner is expanded and cleared when it collapses.
	 */
	protected boolean isBannerExpanded;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adLayout = new FrameLayout(this);
		flurryListener = new OnFlurryAdListener();
	}

	/**
	 * Hides each visible banner group except the one named by skipPosition. A value of 1 keeps the
	 * bottom group, 2 keeps the top one, and any other value (0 in the show methods) hides both.
	 * For example, skipPosition 2 with both groups visible dismisses only the top Make A Pick
	 * banner. Each hide also dismisses that group's NativeX banner and removes every child view of
	 * the group.
	 */
	public void hideAndDismissBanner(int skipPosition, boolean doUnload) {
		if (this.grpBottomAdvertisement.getVisibility() == View.VISIBLE && skipPosition != 1) {
			MonetizationManager.dismissBannerAd(NATIVE_X_PLACEMENT_TILE_SCREEN);
			this.grpBottomAdvertisement.removeAllViews();
			this.grpBottomAdvertisement.setVisibility(View.GONE);
		}
		if (this.grpTopAdvertisement.getVisibility() == View.VISIBLE && skipPosition != 2) {
			MonetizationManager.dismissBannerAd(NATIVE_X_PLACEMENT_MAKE_A_PICK_SCREEN);
			this.grpTopAdvertisement.removeAllViews();
			this.grpTopAdvertisement.setVisibility(View.GONE);
		}
	}

	/**
	 * Hook the ad listeners call to go to nextUrlAfterW3iOffer. Here it does nothing.
	 */
	protected void goToRelativeUrl(String url) {
		// no-op here; subclasses may override
	}

	/**
	 * Starts one fetch for the placement unless a fetch is running or an offer is already cached.
	 * The listener clears the flags on failure, which lets the next placement in the chain be
	 * requested.
	 */
	protected void cacheNativeXOfferIfNeeded(String placement) {
		if (hasCachedNativeXOffer == false && cachingNativeXOffer == false) {
			Log.d(LOG_NATIVE_X, "Requesting large offer..." + placement);
			cachingNativeXOffer = true;
			nativeXOfferPlacement = placement;
			MonetizationManager.fetchAd(this, placement, new NativeXAdEventListener(false, placement));
		} else {
			Log.d(LOG_NATIVE_X, "Have a large offer, no need to re-cache.");
		}
	}

	protected void showNativeXOfferWall() {
		Log.d(LOG_NATIVE_X, "Requesting offer wall...");
		// Below Honeycomb, or on the listed device names, the offer wall is not shown and the user
		// gets a toast instead.
		if (
			(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) ||
			(StringUtils.equalsIgnoreCase(Build.DEVICE, "m7")) ||
			(StringUtils.equalsIgnoreCase(Build.DEVICE, "m7wls")) ||
			(StringUtils.equalsIgnoreCase(Build.DEVICE, "m7wlv")) ||
			(StringUtils.equalsIgnoreCase(Build.DEVICE, "t6whl"))) {
			Toast.makeText(this, R.string.unsupported_version_message, Toast.LENGTH_LONG).show();
		} else {
			MonetizationManager.showAd(this, NATIVE_X_PLACEMENT_EARN_MORE_POINTS, new OnAdEvent() {
			    @Override
			    public void onEvent(AdEvent event, String context) {
			        // The progress spinner is on only while the ad reports DOWNLOADING. It turns
			        // off with the next event.
			        setProgressBarIndeterminateVisibility(event == AdEvent.DOWNLOADING);
			    } });
		}
	}

	/**
	 * Hides both banners first. Position 2 then shows the Tiles banner in the bottom group; any
	 * other value shows the Make A Pick banner in the top group. The banner is placed by
	 * getBannerRect.
	 */
	protected void showNativeXBanner(int position) {
		hideAndDismissBanner(0, false);
		if (position == 2) {
			grpTopAdvertisement.setVisibility(View.GONE);
			grpBottomAdvertisement.setVisibility(View.VISIBLE);
			MonetizationManager.showBannerAd(this, NATIVE_X_PLACEMENT_TILE_SCREEN, this.getBannerRect(2), new NativeXAdEventListener(true, NATIVE_X_PLACEMENT_TILE_SCREEN));
		} else {
			grpTopAdvertisement.setVisibility(View.VISIBLE);
			grpBottomAdvertisement.setVisibility(View.GONE);
			MonetizationManager.showBannerAd(this, NATIVE_X_PLACEMENT_MAKE_A_PICK_SCREEN, this.getBannerRect(1), new NativeXAdEventListener(true, NATIVE_X_PLACEMENT_MAKE_A_PICK_SCREEN));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Ads are fetched only on Gingerbread MR1 or later. onStop uses the same check, so removal
		// matches fetching.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			FlurryAds.enableTestAds(false);
			// The listener is set before the fetches so their results are not missed.
			FlurryAds.setAdListener(flurryListener);

			FlurryAds.fetchAd(this, FLURRY_ADSPACE_BOTTOM, grpBottomAdvertisement, FlurryAdSize.BANNER_BOTTOM);
			FlurryAds.fetchAd(this, FLURRY_ADSPACE_TOP, grpTopAdvertisement, FlurryAdSize.BANNER_TOP);
			FlurryAds.fetchAd(this, FLURRY_ADSPACE_FULLPAGE, adLayout, FlurryAdSize.FULLSCREEN);

			// Gives subclasses a chance to show a banner. A value of 0 names neither position.
			checkAndDisplayBanner(0);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			FlurryAds.removeAd(this, FLURRY_ADSPACE_FULLPAGE, adLayout);
			FlurryAds.removeAd(this, FLURRY_ADSPACE_BOTTOM, grpBottomAdvertisement);
			FlurryAds.removeAd(this, FLURRY_ADSPACE_TOP, grpTopAdvertisement);
		}
	}

	public void cacheFlurryOfferIfNeeded() {
	}

	/**
	 * Position 1 selects the top space and group; any other value selects the bottom ones. A ready
	 * ad is shown at once. Otherwise a fetch is started into the group, and spaceDidReceiveAd
	 * later calls checkAndDisplayBanner for it.
	 */
	protected void showFlurryBanner(int position) {
		hideAndDismissBanner(0, false);
		if (position == 2) {
			grpTopAdvertisement.setVisibility(View.GONE);
			grpBottomAdvertisement.setVisibility(View.VISIBLE);
		} else {
			grpTopAdvertisement.setVisibility(View.VISIBLE);
			grpBottomAdvertisement.setVisibility(View.GONE);
		}
		if (FlurryAds.isAdReady((position == 1) ? FLURRY_ADSPACE_TOP : FLURRY_ADSPACE_BOTTOM)) {
			FlurryAds.displayAd(this, (position == 1) ? FLURRY_ADSPACE_TOP : FLURRY_ADSPACE_BOTTOM, (position == 1) ? grpTopAdvertisement : grpBottomAdvertisement);
		} else {
			FlurryAds.fetchAd(this, (position == 1) ? FLURRY_ADSPACE_TOP : FLURRY_ADSPACE_BOTTOM, (position == 1) ? grpTopAdvertisement : grpBottomAdvertisement, (position == 1) ? FlurryAdSize.BANNER_TOP : FlurryAdSize.BANNER_BOTTOM);
		}
	}

	/**
	 * Shows the Flurry full page ad when one is ready. Its close callback later redirects to
	 * closeButtonUrl. Both URLs are stored before the check.
	 */
	protected void showFlurryOffer(String offerUrl, String closeButtonUrl) {
		closeButtonURL = closeButtonUrl;
		defaultOfferURL = offerUrl;
		if (FlurryAds.isAdReady(FLURRY_ADSPACE_FULLPAGE)) {
			FlurryAds.displayAd(this, FLURRY_ADSPACE_FULLPAGE, adLayout);
		} else if (offerUrl != null) {
			// With no full page ad ready, the user goes straight to the offer URL, if one was given.
			redirectFromAd(offerUrl);
		}
	}

	protected void showNativeXOffer(String placement, String offerUrl) {
		Log.d(LOG_NATIVE_X, "Requesting large offer..." + placement);
		// The ad may not be ready yet. If showing it throws, fall back to the offer URL
		// and start caching a new NativeX offer for the next time.
		try {
			nativeXOfferPlacement = placement;
			MonetizationManager.showAd(this, nativeXOfferPlacement, new NativeXAdEventListener(false, nativeXOfferPlacement));
		} catch (Exception e) {
			// The flags are cleared before cacheNativeXOfferIfNeeded, because its guard would
			// otherwise skip the new fetch. All three pick-made offers are dismissed and the chain
			// restarts at the first one.
			cachingNativeXOffer = false;
			hasCachedNativeXOffer = false;
			MonetizationManager.dismissAd(AdActivity.NATIVE_X_PLACEMENT_PICK_MADE_1);
			MonetizationManager.dismissAd(AdActivity.NATIVE_X_PLACEMENT_PICK_MADE_2);
			MonetizationManager.dismissAd(AdActivity.NATIVE_X_PLACEMENT_PICK_MADE_3);
			cacheNativeXOfferIfNeeded(AdActivity.NATIVE_X_PLACEMENT_PICK_MADE_1);

			if (offerUrl != null) {
				redirectFromAd(offerUrl);
			} else {
				Log.e("webServiceError", "No cached W3I offer! Couldn't find a SyreLia offer URL!");
			}

			// Report to the server that NativeX failed
			CrashLogRequest request = new CrashLogRequest();
			// The crash report carries the token, placement, offer URL and exception text as a
			// JSON string. Both callbacks ignore the reply.
			JSONObject json = new JSONObject();
			try {
				json.put("token", TokenPrefs.getToken(this));
				json.put("placement", placement);
				json.put("offerUrl", offerUrl);
				json.put("error", e.toString());
				request.setParams(json.toString());
			} catch (Exception ee) {
				// report is sent without params
			}
			new WebServiceTask<>(Operation.CRASH_LOG, CrashLogResponse[].class, new Callback<CrashLogResponse>() {
				@Override
				public void onServiceSuccess(CrashLogResponse... responses) {
				}

				@Override
				public void onServiceError(String response) {
				}
			}).execute(request);
		}
	}

	/**
	 * Hook for leaving an ad for a URL; here it does nothing. onAdClosed can pass null if
	 * showFlurryOffer never stored a close URL.
	 */
	public void redirectFromAd(final String url) {

	}//end redirectFromAd()

	/**
	 * Dummy, extend me to do things
	 * @param position
	 */
	public void checkAndDisplayBanner(int position) {

	}

	/**
	 * Make sure banners are fetched
	 * @param position
	 */
	public void cacheNativeXBannerIfNeeded(int position) {
		// The fetch goes ahead only when NativeX reports it is initialized or has a non-empty
		// session id. A NullPointerException from these checks is also treated as not ready.
		try {
			if (MonetizationManager.isInitialized() == false) {
				if (MonetizationManager.getSessionId() == null) {
					return;
				} else {
					if (MonetizationManager.getSessionId().length() <= 0) {
						return;
					}
				}
			}
		} catch (NullPointerException e) {
			return;
		}
		// Position 1 fetches the Make A Pick banner and 2 fetches the Tiles banner, each guarded
		// by its own flag pair. Any other position, or a banner already fetched or in flight, only
		// logs.
		if (position == 1 && hasCachedNativeXBannerPick == false && cachingNativeXBannerPick == false) {
			cachingNativeXBannerPick = true;
			Log.d(LOG_NATIVE_X, "Requesting Make A Pick banner...");
			MonetizationManager.fetchBannerAd(this, NATIVE_X_PLACEMENT_MAKE_A_PICK_SCREEN, new NativeXAdEventListener(true, NATIVE_X_PLACEMENT_MAKE_A_PICK_SCREEN));
		} else {
			if (position == 2 && hasCachedNativeXBannerTiles == false && cachingNativeXBannerTiles == false) {
				cachingNativeXBannerTiles = true;
				Log.d(LOG_NATIVE_X, "Requesting Tiles banner...");
				MonetizationManager.fetchBannerAd(this, NATIVE_X_PLACEMENT_TILE_SCREEN, new NativeXAdEventListener(true, NATIVE_X_PLACEMENT_TILE_SCREEN));
			} else {
				Log.d(LOG_NATIVE_X, "Banner ad is present, no need to re-cache.");
			}
		}
	}

	/**
	 * Returns an empty rectangle. Subclasses supply the banner bounds for a position.
	 */
	public Rect getBannerRect(int position) {
		return new Rect();
	}

	/**
	 * One listener is created per request and knows whether it serves a banner and for which
	 * placement. An event therefore updates only that placement's flags and banner group.
	 */
	public final class NativeXAdEventListener implements OnAdEvent {
		boolean isBanner;
		String adPlacement;

		public NativeXAdEventListener(boolean isBanner, String adPlacement) {
			this.isBanner = isBanner;
			this.adPlacement = adPlacement;
		}

		@Override
		public void onEvent(AdEvent event, String context) {
			Log.d(LOG_NATIVE_X, context + " " + adPlacement + " " + event.name());

			if (event == AdEvent.DISPLAYED) {
				setNativeXFlags(false, true);
			} else if (event == AdEvent.ALREADY_FETCHED || event == AdEvent.FETCHED) {
				// Fetched...
				setNativeXFlags(false, true);
			} else if (event == AdEvent.ALREADY_SHOWN || event == AdEvent.EXPIRED || event == AdEvent.USER_NAVIGATES_OUT_OF_APP) {
				setNativeXFlags(false, false);

				// Show, unfortunately has already been shown and will not work again...
				if (isBanner == false) {
					// An offer that was already shown or has expired cannot show again, so it is
					// dismissed and the pending page, if any, is opened.
					MonetizationManager.dismissAd(adPlacement);
					if (nextUrlAfterW3iOffer != null) {
						goToRelativeUrl(nextUrlAfterW3iOffer);
						nextUrlAfterW3iOffer = null;
					}
				} else {
					// A placement other than Make A Pick passes 2, which keeps the top group and
					// hides the bottom Tiles banner. Make A Pick passes 1 and hides only the top
					// group.
					hideAndDismissBanner(!adPlacement.equalsIgnoreCase(NATIVE_X_PLACEMENT_MAKE_A_PICK_SCREEN)?2:1, false);
				}
			} else if (event == AdEvent.ERROR || event == AdEvent.NO_AD) {
				// NativeX error
				setNativeXFlags(false, false);
				// Attempt to use the next payer in the chain

				if (isBanner == false) {
					// A failure moves down the chain: placement 1 fetches 2, placement 2 fetches
					// 3, and any other placement ends the chain by clearing nativeXOfferPlacement.
					// The flags were reset just above, so the new fetch passes its guard.
					if (adPlacement.equalsIgnoreCase(NATIVE_X_PLACEMENT_PICK_MADE_1)) {
						cacheNativeXOfferIfNeeded(NATIVE_X_PLACEMENT_PICK_MADE_2);
					} else if (adPlacement.equalsIgnoreCase(NATIVE_X_PLACEMENT_PICK_MADE_2)) {
						cacheNativeXOfferIfNeeded(NATIVE_X_PLACEMENT_PICK_MADE_3);
					} else {
						nativeXOfferPlacement = null;
					}

					// Proceed to the pending page, if any
					if (nextUrlAfterW3iOffer != null) {
						goToRelativeUrl(nextUrlAfterW3iOffer);
						nextUrlAfterW3iOffer = null;
					}
				} else {
					hideAndDismissBanner(!adPlacement.equalsIgnoreCase(NATIVE_X_PLACEMENT_MAKE_A_PICK_SCREEN)?2:1, false);
				}
			} else if (event == AdEvent.DISMISSED) {
				// An ad has been closed/dismissed. Let's move forward with our
				// business!
				setNativeXFlags(false, false);

				// Now, cache another ad...
				if (isBanner == false) {
					if (nextUrlAfterW3iOffer != null) {
						goToRelativeUrl(nextUrlAfterW3iOffer);
						nextUrlAfterW3iOffer = null;
					}
					// After the pending page is opened, a fresh first pick-made offer is cached
					// for the next pick.
					cacheNativeXOfferIfNeeded(NATIVE_X_PLACEMENT_PICK_MADE_1);
				} else {
					hideAndDismissBanner(!adPlacement.equalsIgnoreCase(NATIVE_X_PLACEMENT_MAKE_A_PICK_SCREEN)?2:1, false);
				}
			} else if (event == AdEvent.DOWNLOADING) {
				// DOWNLOADING marks the placement as in flight and not yet cached.
				setNativeXFlags(true, false);
			} else if (event == AdEvent.EXPANDED) {
				if (isBanner) {
					isBannerExpanded = true;
				}
			} else if (event == AdEvent.COLLAPSED) {
				if (isBanner) {
					isBannerExpanded = false;
					// Collapsing a banner clears its flags and hides its group, so the next cache
					// call can fetch it again.
					setNativeXFlags(false, false);
					hideAndDismissBanner(!adPlacement.equalsIgnoreCase(NATIVE_X_PLACEMENT_MAKE_A_PICK_SCREEN)?2:1, false);
				}
			}
		}

		/**
		 * Non-banner listeners write the offer pair. Banner listeners write the Make A Pick pair
		 * for that placement and the Tiles pair for any other placement.
		 */
		private void setNativeXFlags(boolean cachingFlag, boolean hasCachedFlag) {
			if (isBanner == false) {
				cachingNativeXOffer 	= cachingFlag;
				hasCachedNativeXOffer	= hasCachedFlag;
			} else {
				if (NATIVE_X_PLACEMENT_MAKE_A_PICK_SCREEN.equalsIgnoreCase(adPlacement)) {
					cachingNativeXBannerPick 	= cachingFlag;
					hasCachedNativeXBannerPick 	= hasCachedFlag;
				} else {
					cachingNativeXBannerTiles 	= cachingFlag;
					hasCachedNativeXBannerTiles = hasCachedFlag;
				}
			}
		}
	}

	/**
	 * On a successful session, caches the first pick-made offer and asks NativeX to redeem
	 * currency. A failed session does nothing.
	 */
	public final class NativeXSessionListener implements SessionListener {
		@Override
		public void createSessionCompleted(boolean isSuccess, boolean offerWallEnabled, String error) {
			if (isSuccess == true) {
				cacheNativeXOfferIfNeeded(NATIVE_X_PLACEMENT_PICK_MADE_1);
				MonetizationManager.redeemCurrency();
			}
		}
	}

	public final class OnRedeemCurrencyListener implements CurrencyListenerV2 {
		@Override
		public void onRedeem(RedeemCurrencyData results) {
		}
	}


	/**
	 * Most Flurry callbacks only log. shouldDisplayAd allows every ad.
	 */
	public final class OnFlurryAdListener implements FlurryAdListener {
		@Override
		public void onRendered(String adSpaceName) {
			Log.d(LOG_FLURRY, "onRendered: ");
		}

		@Override
		public boolean shouldDisplayAd(String adSpaceName, FlurryAdType type) {
			Log.d(LOG_FLURRY, "shouldDisplayAd: "+adSpaceName);
		    return true;
		}

		@Override
		public void spaceDidReceiveAd(String adSpaceName) {
			Log.d(LOG_FLURRY, "spaceDidReceiveAd: "+adSpaceName);
			// A full page ad marks the Flurry offer as cached. Top and bottom banners ask
			// subclasses to display position 1 or 2.
			if (adSpaceName.equalsIgnoreCase(FLURRY_ADSPACE_FULLPAGE)) {
				hasCachedFlurryOffer = true;
			}
			if (adSpaceName.equalsIgnoreCase(FLURRY_ADSPACE_TOP)) {
				checkAndDisplayBanner(1);
			}
			if (adSpaceName.equalsIgnoreCase(FLURRY_ADSPACE_BOTTOM)) {
				checkAndDisplayBanner(2);
			}
		}

		@Override
		public void spaceDidFailToReceiveAd(String adSpaceName) {
			Log.d(LOG_FLURRY, "spaceDidFailToReceiveAd: "+adSpaceName);
			// Passing 1 keeps the bottom group and hides the top one, and 2 does the reverse. A
			// failed fetch therefore hides only its own banner.
			if (adSpaceName.equalsIgnoreCase(FLURRY_ADSPACE_TOP)) {
				hideAndDismissBanner(1, false);
			}
			if (adSpaceName.equalsIgnoreCase(FLURRY_ADSPACE_BOTTOM)) {
				hideAndDismissBanner(2, false);
			}
		}

		@Override
		public void onAdClicked(String adSpaceName) {
			Log.d(LOG_FLURRY, "onAdClicked: ");
		}

		@Override
		public void onAdClosed(String adSpaceName) {
			Log.d(LOG_FLURRY, "onAdClosed: ");
			// Closing the full page ad redirects to the close URL stored by showFlurryOffer.
			// Closing a banner hides only its own group.
			if (adSpaceName.equalsIgnoreCase(FLURRY_ADSPACE_FULLPAGE)) {
				redirectFromAd(closeButtonURL);
			}
			if (adSpaceName.equalsIgnoreCase(FLURRY_ADSPACE_TOP)) {
				hideAndDismissBanner(1, false);
			}
			if (adSpaceName.equalsIgnoreCase(FLURRY_ADSPACE_BOTTOM)) {
				hideAndDismissBanner(2, false);
			}
		}

		@Override
		public void onAdOpened(String adSpaceName) {
			Log.d(LOG_FLURRY, "onAdOpened: ");
		}

		@Override
		public void onApplicationExit(String adSpaceName) {
			Log.d(LOG_FLURRY, "onApplicationExit: ");
		}

		@Override
		public void onRenderFailed(String adSpaceName) {
			Log.d(LOG_FLURRY, "onRenderFailed: ");
		}

		@Override
		public void onVideoCompleted(String adSpaceName) {
			Log.d(LOG_FLURRY, "onVideoCompleted: ");
		}
	}
}
