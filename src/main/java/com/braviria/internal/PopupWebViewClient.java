/*
 * WebView client attached to the popup view. It emits into the chrome client's popupEvents flow,
 * so popup URLs reach the same collectors as URLs found directly.
 */
package com.braviria.internal;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PopupWebViewClient extends WebViewClient {
    public final PopupChromeClient chromeClient;

    public PopupWebViewClient(PopupChromeClient popupChromeClient) {
        this.chromeClient = popupChromeClient;
    }

    // Forwards the popup's URL to the chrome client instead of loading it.
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Uri uri;
        // A null request and a null URL both lead to a null string, which is logged but not
        // emitted.
        if (webResourceRequest == null || (uri = webResourceRequest.getUrl()) == null) {
            uri = null;
        }
        String uri2 = uri != null ? uri.toString() : null;
        ErrorReporter.ADS.log(null, new OverrideUrlLogMessage(uri2));
        if (uri2 != null && uri2.length() != 0) {
            this.chromeClient.popupEvents.tryEmit(uri2);
        }
        // Always returns true, so the popup WebView never loads any page, even when the URL was
        // empty and nothing was emitted.
        return true;
    }
}
