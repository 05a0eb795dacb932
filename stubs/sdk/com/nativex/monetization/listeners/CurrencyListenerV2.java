package com.nativex.monetization.listeners;

import com.nativex.monetization.communication.RedeemCurrencyData;

/**
 * Stand-in for the NativeX SDK's CurrencyListenerV2: told of redeemed currency (never, here).
 */
public interface CurrencyListenerV2 {
	void onRedeem(RedeemCurrencyData results);
}
