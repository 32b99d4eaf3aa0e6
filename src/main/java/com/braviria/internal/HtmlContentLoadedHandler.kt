/*
 * Loads a pair of base URL and HTML source into the banner's WebView as UTF-8 HTML, doing nothing
 * when the WebView is null.
 */
package com.braviria.internal

import com.braviria.ads.BraviriaBannerView

internal class HtmlContentLoadedHandler(private val receiver: BraviriaBannerView) : (Pair<String, String>) -> Unit {
    override fun invoke(page: Pair<String, String>) {
        val (baseUrl, source) = page
        receiver.webView?.loadDataWithBaseURL(baseUrl, source, "text/html", "utf-8", null)
    }
}
