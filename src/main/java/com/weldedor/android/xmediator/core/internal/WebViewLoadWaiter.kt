/*
 * Polls the WebView every 100 ms until its progress reaches 100 or 5000 ms pass, then returns the
 * detector's outer-HTML fetch result in either case.
 */
package com.weldedor.android.xmediator.core.internal

import android.webkit.WebView
import kotlinx.coroutines.delay

internal suspend fun waitForWebViewLoad(
    webView: WebView,
    onReady: FullscreenCreativeDetector
): Any? {
    val initialDelay = 100L
    val timeoutMs = 5000L
    var totalWaitTime = 0L

    while (webView.progress < 100 && totalWaitTime < timeoutMs) {
        delay(initialDelay)
        totalWaitTime += initialDelay
    }

    return FullscreenCreativeDetector.fetchOuterHtml(onReady, webView)
}
