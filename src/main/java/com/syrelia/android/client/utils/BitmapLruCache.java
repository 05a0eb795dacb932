/*
 * Measures each entry by its pixel bytes: a bitmap 50 rows high with 400 bytes per row counts
 * 20000 against maxBytes.
 */
package com.syrelia.android.client.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmaps by URL, evicting the least recently used once their pixels pass maxBytes.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {

	public BitmapLruCache(int maxBytes) {
		super(maxBytes);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}
}
