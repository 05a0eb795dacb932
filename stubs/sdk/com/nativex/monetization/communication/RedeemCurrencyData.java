package com.nativex.monetization.communication;

/**
 * Stand-in for the NativeX SDK's RedeemCurrencyData: never handed out, as nothing is redeemed.
 */
public class RedeemCurrencyData {
}
