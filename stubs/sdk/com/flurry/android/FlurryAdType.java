package com.flurry.android;

/**
 * Stand-in for the Flurry ads SDK's FlurryAdType: no ad is served, so no type is ever given.
 */
public enum FlurryAdType {
}
