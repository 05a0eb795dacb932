package com.syrelia.android.client.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Utility class building the PPUserAgent header value from
 * "; "-separated segments.
 */
public class PPUserAgent {

	/**
	 * The PPUserAgent header name
	 */
	public static final String HEADER_NAME_PP_USER_AGENT = "PPUser-Agent";

	/**
	 * The segment separator
	 */
	public static final String PPUA_SEPARATOR = "; ";

	/**
	 * Application installation GUID segment
	 */
	public static final String APP_INSTALLATION_GUID = "AndroidGUID ";

	/**
	 * The application build version number segment
	 */
	public static final String APP_USER_AGENT_VERSION = "AndroidAppVersion ";

	/**
	 * Android specific user agent identifier
	 */
	public static final String APP_USER_AGENT = "AndroidApp";

	/**
	 * NativeX ADID platform device identifier
	 */
	public static final String NATIVE_X_ADID = "nativeXAndroidDeviceID ";

	/**
	 * NativeX ID platform specific identifier
	 */
	public static final String NATIVE_X_AID = "nativeXAndroidID ";
	
	/**
	 * W3i session ID
	 */
	public static final String APP_USER_AGENT_W3I_SESSION_ID = "W3iPublisherSID ";

	/**
	 * Built once and cached for the life of the process. Later calls return it unchanged, whatever
	 * context they pass.
	 */
	private static String data = null;

	/*
	 * Gets the PP user agent value, building it on first use.
	 */
	public static String get(Context context) {
		if (data == null) {
			initData(context);
		}
		return data;
	}

	/*
	 * Gets the Android device specific unique ID.
	 */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/*
	 * Gets the Android device unique ID.
	 */
	public static String getAndroidDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	/**
	 * Segment order is fixed. NATIVE_X_ADID carries getAndroidId and NATIVE_X_AID carries
	 * getAndroidDeviceId. A null id is appended as the text "null" by string concatenation.
	 */
	private static void initData(Context context) {
		addPPUserAgentExtraData(APP_USER_AGENT);
		addPPUserAgentExtraData(APP_USER_AGENT_VERSION + getAppCode(context));
		addPPUserAgentExtraData(NATIVE_X_ADID + getAndroidId(context));
		addPPUserAgentExtraData(NATIVE_X_AID + getAndroidDeviceId(context));
	}

	/**
	 * Updates the user agent header values with extra data
	 * 
	 * @param extraData
	 */
	private static void addPPUserAgentExtraData(String extraData) {
		// The first segment has no leading separator. Every later one is preceded by "; ".
		if (data != null) {
			data += PPUA_SEPARATOR + extraData;
		} else {
			data = extraData;
		}
	}
	
	/**
	 * Gets the build version number of the application being run on the device
	 * 
	 * @param context 
	 *            the application context
	 *            
	 * @return the version code or {@code 0} if the application could not found
	 */
	public static int getAppCode(Context context) {
		int versionCode = 0;
	
		try {
			// A package that cannot be found leaves 0, so the header then reads "AndroidAppVersion
			// 0".
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
		
		return versionCode;
	}
}
