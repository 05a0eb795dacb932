package com.syrelia.android.client.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * All state is static, so a new call replaces the callback and listeners of an earlier one.
 */
public class LocationUtilities {

	private static Timer timer;
	private static LocationManager lm;

	/**
	 * Returns false without starting anything when neither GPS nor network is enabled. Otherwise
	 * it listens on every enabled provider and reports exactly one result through the callback.
	 */
	public static boolean getLocation(Context context, LocationResult result) {
		// the LocationResult callback passes the location value to the caller
		locationResult = result;
		if (lm == null)
			lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);

		gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		networkEnabled = lm
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// don't start listeners if no provider is enabled
		if (!gpsEnabled && !networkEnabled)
			return false;

		if (gpsEnabled)
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
					locationListenerGps);
		if (networkEnabled)
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
					locationListenerNetwork);
		// After 10000 ms with no update, GetLastLocation stops the listeners and falls back to the
		// last known locations. A timer left from an earlier call is cancelled first.
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timer.schedule(new GetLastLocation(), 10000);
		return true;
	}

	private static LocationResult locationResult;
	private static boolean gpsEnabled = false;
	private static boolean networkEnabled = false;

	public abstract static class LocationResult {
		public abstract void gotLocation(Location location);
	}

	/**
	 * Whichever provider reports first cancels the timer and removes both listeners, so the result
	 * is delivered only once.
	 */
	static LocationListener locationListenerGps = new LocationListener() {
		public void onLocationChanged(Location location) {
			timer.cancel();
			locationResult.gotLocation(location);
			lm.removeUpdates(this);
			lm.removeUpdates(locationListenerNetwork);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	static LocationListener locationListenerNetwork = new LocationListener() {
		public void onLocationChanged(Location location) {
			timer.cancel();
			locationResult.gotLocation(location);
			lm.removeUpdates(this);
			lm.removeUpdates(locationListenerGps);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Runs on the Timer's background thread, so gotLocation is called off the main thread here.
	 */
	static class GetLastLocation extends TimerTask {
		@Override
		public void run() {
			// This task is the timer's last, so its thread ends after it.
			timer.cancel();
			lm.removeUpdates(locationListenerGps);
			lm.removeUpdates(locationListenerNetwork);

			Location net_loc = null, gps_loc = null;
			if (gpsEnabled)
				gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (networkEnabled)
				net_loc = lm
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			// if there are both values use the latest one
			if (gps_loc != null && net_loc != null) {
				// With both fixes present, the one with the later time wins. On equal times, the
				// network fix is used.
				if (gps_loc.getTime() > net_loc.getTime())
					locationResult.gotLocation(gps_loc);
				else
					locationResult.gotLocation(net_loc);
				return;
			}

			if (gps_loc != null) {
				locationResult.gotLocation(gps_loc);
				return;
			}
			if (net_loc != null) {
				locationResult.gotLocation(net_loc);
				return;
			}
			// The callback must accept null when neither provider has a last known location.
			locationResult.gotLocation(null);
		}
	}

}
