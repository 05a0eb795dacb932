package com.nativex.monetization.listeners;

import com.nativex.monetization.enums.AdEvent;

/**
 * Stand-in for the NativeX SDK's OnAdEvent: told what became of a fetched or shown ad.
 */
public interface OnAdEvent {
	void onEvent(AdEvent event, String context);
}
