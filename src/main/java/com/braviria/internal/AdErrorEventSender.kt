package com.braviria.internal

import com.braviria.ads.AptError

internal class AdErrorEventSender(
    private val analytics: AdCacheManager,
    private val bidId: String,
    private val error: AptError,
    private val eventParams: AdEventParams = AdEventParams(),
) {

    /**
     * Tracks one display failure for this bid, with the error's code and message as parameters,
     * plus the optional event params that are present.
     */
    suspend fun send() {
        val params = mutableMapOf<String, Any>(
            "idBid" to bidId,
            "errorCode" to error.code,
            "errorReason" to error.message,
        )
        eventParams.hardwareAcceleration?.let { params["deviceAppHardwareAcceleration"] = it }
        eventParams.serverPayload?.let { params["serverPayload"] = it.toMap() }
        eventParams.url?.let { params["url"] = it }
        with(analytics.eventTracker) {
            trackEvent(AnalyticsEvent(name = "error_ad_display", params = params))
        }
    }
}
