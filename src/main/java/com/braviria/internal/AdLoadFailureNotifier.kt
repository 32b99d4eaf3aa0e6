/*
 * Wraps an ad-load callback as a no-argument function that passes the fixed WebView-unavailable
 * error to onAdLoadFailed when invoked.
 */
package com.braviria.internal

import com.braviria.ads.AdLoadCallback

internal class AdLoadFailureNotifier(
    private val callback: AdLoadCallback,
    private val error: WebViewUnavailableException,
) : () -> Unit {

    override fun invoke() {
        callback.onAdLoadFailed(error)
    }
}
