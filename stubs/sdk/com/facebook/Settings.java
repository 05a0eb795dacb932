package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook Android SDK's Settings: publishes nothing.
 */
public final class Settings {
	public static void publishInstallAsync(Context context, String applicationId) {
	}
}
