package com.syrelia.android.client.utils;

import android.text.TextUtils;
import android.webkit.WebView;

public abstract class WebViewErrorTemplate {

    public static void setWebviewError(WebView webview, String header, String errorMsg, String errorDetail) {
        String template = TextAssetGetter.getBigStringFromAsset(webview.getContext().getAssets(), "ErrorTemplate.html");
        // the failing URL is untrusted, so it is escaped before going into the page
        String safeDetail = errorDetail != null ? TextUtils.htmlEncode(errorDetail) : null;
        // Template specifiers take header, message and detail in that order; through %s, a null
        // detail prints as "null".
        String errHtml = String.format(template, header, errorMsg, safeDetail);
        // loadData would read '%' as an escape and '#' as the end of the page
        webview.loadDataWithBaseURL(null, errHtml, "text/html", "UTF-8", null);
    }
}
