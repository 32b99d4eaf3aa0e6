package com.braviria.internal

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

internal class ClickUrlWebViewClient(
    private val fallbackUrl: String?,
    private val listener: PopupWindowHandler
) : WebViewClient() {

    /**
     * Always returns true, so the WebView never loads the url itself; it only goes to the
     * listener.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        var url: String? = request?.url?.toString()

        ErrorReporter.ADS.log(null) { "WebChromeClient#onCreateWebView: get url: $url" }

        // The fallback url is used when the click-through url is null or empty:
        if (url.isNullOrEmpty() && !fallbackUrl.isNullOrEmpty()) {
            url = fallbackUrl.also {
                ErrorReporter.ADS.log(null) { "WebChromeClient#onCreateWebView: hitUrl will be used instead" }
            }
        }

        if (!url.isNullOrEmpty()) {
            // tryEmit does not suspend; if the buffer is full, the url is dropped.
            listener.eventChannel.tryEmit(url)
        }
        return true
    }
}
