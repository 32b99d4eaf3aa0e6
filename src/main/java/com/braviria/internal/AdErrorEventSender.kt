package com.braviria.internal

import com.braviria.ads.AptError

internal class AdErrorEventSender(
    private val analytics: AdCacheManager,
    private val bidId: String,
    private val error: AptError,
) {

    /**
     * Tracks one display failure for this bid, with the error's code and message as parameters.
     */
    suspend fun send() {
        with(analytics.eventTracker) {
            trackEvent(
                AnalyticsEvent(
                    name = "error_ad_display",
                    params = mapOf(
                        "idBid" to bidId,
                        "errorCode" to error.code,
                        "errorReason" to error.message,
                    ),
                ),
            )
        }
    }
}
