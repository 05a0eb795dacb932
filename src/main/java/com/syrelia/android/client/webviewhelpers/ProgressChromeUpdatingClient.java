/*
 * Forwards the WebView's load progress to the MainView activity as an upper progress value,
 * multiplied by 100.
 */
package com.syrelia.android.client.webviewhelpers;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.syrelia.android.client.MainView;

public class ProgressChromeUpdatingClient extends WebChromeClient {
    
    private final Activity activity;

    public ProgressChromeUpdatingClient(Activity context) {
        super();
        this.activity = context;
    }

    /**
     * The stored Activity must be a MainView or the cast throws; a progress of 45 is passed on as
     * 4500.
     */
    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Activities and WebViews measure progress with different scales.
        ((MainView) activity).setProgressUpper(progress * 100);
    }
}
