/*
 * Routes a WebView's navigation for the MainView activity and reports each page's life cycle back
 * to it. When a page starts, the client hides any error, syncs cookies, notifies the activity and
 * shows the busy indicator. When a page finishes, it syncs cookies again, records the URL in a
 * PartialHistory that getHistoryUrl reads back, notifies the activity and hides the indicator.
 * shouldOverrideUrlLoading runs each URL through an ordered chain of tests and sends it to the
 * activity, the external browser, a market handler or this WebView.
 */
package com.syrelia.android.client.webviewhelpers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrelia.android.client.MainView;
import com.syrelia.android.client.ui.view.WorkaroundWebView;
import com.syrelia.android.client.utils.ConnectionErrorListener;
import com.syrelia.android.client.utils.InternetConnectivity;

public class MainViewClient extends WebViewClient {

    private final MainView activity;
    private InternetConnectivity connectivity;
    private SharedPreferences appPreferences;
    /**
     * Preference key that is set to true each time a facebook.com link is opened outside the app;
     * nothing in this class clears it.
     */
    public final static String KEY_GROUPS_REDIRECT = "groupsRedirect";
    /**
     * onPageFinished fills this history and getHistoryUrl reads it.
     */
    private PartialHistory partialHistory;
    private String syreLiaHost;

    /**
     * The host is taken from MainView.URL once; shouldOverrideUrlLoading sends any URL not
     * containing it, but market: links, to the external browser.
     */
    public MainViewClient(MainView context) {
        super();
        this.activity = context;
        this.connectivity = new InternetConnectivity(activity);
        appPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        partialHistory = new PartialHistory();
        syreLiaHost = Uri.parse(MainView.URL).getHost();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Connectivity is checked at the moment of failure, so a load error with a working
        // connection is shown as a server error.
        if (connectivity.isAvailable()) {
            activity.showError(ConnectionErrorListener.ErrorType.SERVER_COMMUNICATION_ERROR);
        } else {
            activity.showError(ConnectionErrorListener.ErrorType.INTERNET_CONNECTIVITY_ERROR);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // CookieSyncManager.sync asks for WebView cookies to be written from memory to storage
        // once each page is done.
        CookieSyncManager.getInstance().sync();
        // URLs are recorded in the order pages finish, with the newest last.
        partialHistory.push(url);
        activity.onUserNavigated(url);
        activity.setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.hideError();
        CookieSyncManager.getInstance().sync();
        activity.onPageStarted(url);
        activity.setProgressBarIndeterminateVisibility(true);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The first matching test wins. twitter.com and facebook.com links therefore leave the app
        // even when they also contain the app host. The app-path tests after the market branch
        // only ever see URLs that contain the host.
        if (url.startsWith("syrelia:/")) {
            activity.onSyreliaSchemaURL(url);
        } else if (url.contains("twitter.com")) {
            activity.openInBrowser(url);
        } else if (url.contains("facebook.com")) {
            activity.openInBrowser(url);
            // commit writes the flag synchronously before the method returns true.
            appPreferences.edit().putBoolean(KEY_GROUPS_REDIRECT, true).commit();
        } else if (!url.contains(syreLiaHost) && !url.startsWith("market:")) {
            activity.openInBrowser(url);
        } else if (url.startsWith("market:")) {
            // A market: URI goes to whichever app handles ACTION_VIEW for it, started with the
            // NEW_TASK, CLEAR_TOP and NO_ANIMATION flags.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP 
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);

            activity.startActivity(intent);
        } else if (url.startsWith(MainView.URL + "m/my-picks")) {
            activity.redirectToMyPicks(url);
        } else if (url.startsWith(MainView.URL + "m/games")) {
            activity.redirectToGames(url);

            // View user pages
        } else if (url.contains("post-login")) {
            // post-login matches anywhere in the URL. The next two tests need their text at the
            // very end.
            activity.showPostLoginFragment();
        } else if (url.contains("my-account") && (url.lastIndexOf("my-account") + "my-account".length() == url.length())) {
            activity.showMyAccount();

            // Logged out
        } else if (url.contains("member/login") && (url.lastIndexOf("member/login") + "member/login".length() == url.length())) {
            // This uses the same end-of-URL test as my-account, with the 12-character
            // member/login.
            activity.onSessionExpired();
        } else if (url.startsWith(MainView.URL + "m/landing")) {
            activity.showOnboarding();

            // Load url to webview
        } else if (url.startsWith(MainView.URL)) {
            // The URL is loaded explicitly in this WebView and reported as handled; the cast
            // requires the view to be a WorkaroundWebView.
            WorkaroundWebView webView = ((WorkaroundWebView) view);
            webView.loadUrl(url);
        } else {
            // Let the system handle the rest
            return false;
        }
        // Every branch except the last returns true, so the WebView does not load the URL itself.
        // Host URLs outside MainView.URL return false and load normally.
        return true;
    }

    /**
     * A deepness of 0 gives the last finished page; the result is null when the history is not
     * that deep.
     */
    public String getHistoryUrl(int deepness) {
        return partialHistory.getHistoryUrl(deepness);
    }
}
