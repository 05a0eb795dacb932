package com.syrelia.android.client.ui.view;

/**
 * Reports errors loading a webpage.
 * 
 */
public interface WebViewLoadErrorListener {
	/**
	 * Mark an error on the page.
	 * 
	 * @param errorMessage
	 *            to show to user.
	 */
	void onWebViewLoadError(String errorMessage);
}
