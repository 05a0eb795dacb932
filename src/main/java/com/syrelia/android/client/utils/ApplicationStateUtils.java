package com.syrelia.android.client.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Various utility functions for querying Application State.
 */
public class ApplicationStateUtils {

	/**
	 * True only when the manifest marks the application as debuggable.
	 */
	public static boolean checkDebugMode(Context context){		
		return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
	}
	
}
