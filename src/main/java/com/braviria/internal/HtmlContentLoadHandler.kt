/*
 * Loads a (base URL, HTML) pair into the fragment's WebView as UTF-8 HTML, with no history URL.
 */
package com.braviria.internal

import kotlin.Pair

internal class HtmlContentLoadHandler(
    private val fragment: AdsFragment,
) : (Pair<String, String>) -> Unit {
    override fun invoke(page: Pair<String, String>) {
        fragment.webView.loadDataWithBaseURL(page.first, page.second, "text/html", "utf-8", null)
    }
}
