package com.braviria.internal

import com.braviria.ads.AptError

internal class AdErrorEventSender(
    private val adsStorage: AdCacheManager,
    private val bidId: String,
    private val error: AptError,
    private val eventParams: AdEventParams = AdEventParams(),
) {

    /**
     * Tracks one display failure for this bid, with the error's code and message as parameters,
     * plus the optional event params that are present.
     */
    suspend fun send() {
        with(adsStorage.eventTracker) {
            trackEvent(AnalyticsEvent(name = "error_ad_display", params = eventParams.errorEvent(bidId, error)))
        }
    }
}
