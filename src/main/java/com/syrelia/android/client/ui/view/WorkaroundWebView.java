/*
 * WebView that checks connectivity before every load and attaches an extra header carrying a
 * modified user agent. loadUrl and reloadUrl both report an offline state through the listener
 * instead of loading, and build the header map lazily on first use. initAdditionalHeaders edits
 * the user agent, stores it in the header map and the view settings, and sets a matching cookie
 * for the host of MainView.URL. The last URL given to loadUrl is kept so that reloadUrl can
 * request it again with the same headers.
 */
package com.syrelia.android.client.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.syrelia.android.client.MainView;
import com.syrelia.android.client.utils.InternetConnectivity;
import com.syrelia.android.client.utils.PPUserAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Adds additional functionality to webview.
 * 
 * 
 */
@SuppressLint("NewApi")
public class WorkaroundWebView extends WebView {
	private InternetConnectivity connectivity;
	private Map<String, String> additionalHeaders;
	private WebViewLoadErrorListener listener;
	private String requestedUrl;
	private String originalUserAgent;

	public WorkaroundWebView(Context context) {
		super(context);
		init();
	}

	public WorkaroundWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WorkaroundWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WorkaroundWebView(Context context, AttributeSet attrs, int defStyle,
			boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		init();
	}

	protected WorkaroundWebView(Context context, AttributeSet attrs,
			int defStyle, Map<String, Object> javaScriptInterfaces,
			boolean privateBrowsing) {
		super(context, attrs, defStyle, javaScriptInterfaces, privateBrowsing);
		init();
	}

	private void init() {
		connectivity = new InternetConnectivity(getContext());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Below Ice Cream Sandwich, the view's content is cleared whenever a layout pass changes
		// its size or position.
		boolean clearNow = (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH);
		if (changed && clearNow) {
			clearView();
		} 
	}

	@Override
	public void loadUrl(String url) {
		// The listener is dereferenced without a check, so setWebViewLoadErrorListener must be
		// called before a load can happen while offline.
		if (!connectivity.isAvailable()) {
			listener.onWebViewLoadError("You need to be connected to the internet to change this. Looks like you're not. Get online, and then try again.");
		} else {
			if (additionalHeaders == null) {
				initAdditionalHeaders();
			}
			// Stored only when online, so reloadUrl repeats the last load that was actually
			// attempted.
			requestedUrl = url;
			loadUrl(url, additionalHeaders);
		}
	}

	public void setWebViewLoadErrorListener(WebViewLoadErrorListener listener) {
		this.listener = listener;
	}

	private void initAdditionalHeaders() {
		initAdditionalHeaders("");
	}

	public void initAdditionalHeaders(String syreliaString) {
		// The unmodified user agent is captured once, so later calls rebuild from it instead of
		// inserting a second prefix into an already edited string.
		if (originalUserAgent == null) {
			originalUserAgent = this.getSettings().getUserAgentString();
		}
		additionalHeaders = new HashMap<String, String>();
		// Inserts the string after the first "(" only, e.g. "Mozilla/5.0 (Linux; ...)" with "abc"
		// becomes "Mozilla/5.0 (abc; Linux; ...)". quoteReplacement keeps any "$" or "\" in the
		// value literal.
		String newUserAgent = originalUserAgent.replaceFirst("\\(", Matcher.quoteReplacement("(" + syreliaString
				+ "; "));
		additionalHeaders.put(PPUserAgent.HEADER_NAME_PP_USER_AGENT, newUserAgent);
		getSettings().setUserAgentString(newUserAgent);

		String COOKIE_FORMAT = "%s=%s; %spath=%s; domain=%s;%s";
		try {
			// Produces "PPUser-Agent=<value>; path=/; domain=<host>;" with the value URL-encoded,
			// e.g. "a b" becomes "a+b".
			String cookie = String
					.format(COOKIE_FORMAT, "PPUser-Agent", URLEncoder.encode(
							syreliaString, "UTF-8"), "", "/", Uri
							.parse(MainView.URL).getHost(), "");
			CookieManager.getInstance().setCookie(MainView.URL, cookie);
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		}
	}

	public Map<String, String> getAdditionalHeaders() {
		// Before any initialisation this returns a fresh empty map that is not stored, so changes
		// to it are lost.
		return additionalHeaders != null ? additionalHeaders
				: new HashMap<String, String>();
	}

	/**
	 * Reloads last requested url.
	 */
	public void reloadUrl() {
		if (!connectivity.isAvailable()) {
			listener.onWebViewLoadError("You need to be connected to the internet to change this. Looks like you're not. Get online, and then try again.");
		} else {
			if (additionalHeaders == null) {
				initAdditionalHeaders();
			}
			// Falls back to the view's own reload when no URL has been requested yet.
			if (requestedUrl != null && requestedUrl.length() > 0) {
				loadUrl(requestedUrl, additionalHeaders);
			} else {
				reload();
			}
		}
	}
}
