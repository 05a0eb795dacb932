package org.jivesoftware.smack;

import android.content.Context;

/**
 * Stand-in for aSmack's SmackAndroid (absent from smack 3.2.1): the plain smack jar needs no
 * Android set-up, so there is nothing to start or end.
 */
public class SmackAndroid {
	public static SmackAndroid init(Context context) {
		return new SmackAndroid();
	}

	public void onDestroy() {
	}
}
