/*
 * Reports a failed ad view as an "error_ad_view" analytics event. run copies the request params
 * and sets url from the error, then errorEvent turns them into the event map.
 */
package com.braviria.internal

import com.braviria.ads.AptError

internal class AdErrorReporter(
    private val bidId: String,
    private val error: AptError,
    private val requestParams: AdEventParams,
    private val adsStorage: AdCacheManager,
) {
    suspend fun run() {
        // The url is set to the failed download's URL only for a FileDownloadException; for any
        // other error `as?` yields null, which clears any url copied from requestParams.
        val params = requestParams.copy(
            url = (error as? FileDownloadException)?.url,
        )

        adsStorage.eventTracker.trackEvent(AnalyticsEvent("error_ad_view", params = params.errorEvent(bidId, error)))
    }
}

/**
 * The params of a bid's error event: the error's code and message, and the optional values.
 */
internal fun AdEventParams.errorEvent(bidId: String, error: AptError): Map<String, Any> {
    val event = mutableMapOf<String, Any>(
        "idBid" to bidId,
        "errorCode" to error.code,
        "errorReason" to error.message,
    )
    hardwareAcceleration?.let { event["deviceAppHardwareAcceleration"] = it }
    serverPayload?.let { event["serverPayload"] = it.toMap() }
    url?.let { event["url"] = it }
    return event
}
