package com.syrelia.android.client;

/**
 * Use this to check if we're running a debug version.
 */
public final class BuildConfig {
	public final static boolean DEBUG = true;
}
