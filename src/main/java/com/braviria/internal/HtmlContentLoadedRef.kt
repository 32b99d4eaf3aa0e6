/*
 * Loads a (base URL, HTML) pair into the fragment's web view as UTF-8 HTML with no history URL.
 */
package com.braviria.internal

internal class HtmlContentLoadedRef(
    private val receiver: AdFragment,
) : (Pair<String, String>) -> Unit {

    override fun invoke(html: Pair<String, String>) {
        val (domain, rawContent) = html
        receiver.webView.loadDataWithBaseURL(
            domain,
            rawContent,
            "text/html",
            "utf-8",
            null
        )
    }
}
