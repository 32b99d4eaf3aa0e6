/*
 * Builds a message for a failed onCreateWebView call that includes the exception's string form.
 */
package com.braviria.internal

internal class WebViewCreateErrorMessage(private val exception: Throwable) : Function0<String> {
    override fun invoke() = "WebChromeClient#onCreateWebView: failed with exception: $exception"
}
