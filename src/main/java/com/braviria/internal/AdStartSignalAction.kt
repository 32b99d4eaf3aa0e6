/*
 * Marks the start of an ad view. run tracks an "ad_view" event with the bid id and the optional
 * params, then creates an "ads_start_signal" file in the bid's folder under adsDir and logs the
 * result.
 */
package com.braviria.internal

import java.io.File

internal class AdStartSignalAction(
    private val bidData: BidData,
    private val requestParams: AdEventParams,
    private val adsStorage: AdCacheManager,
) {
    private val bidId = bidData.idBid

    suspend fun run() {
        // The payload always comes from bidData, replacing whatever serverPayload requestParams
        // held.
        val params = requestParams.copy(
            serverPayload = bidData.serverPayload,
        )

        val event = mutableMapOf<String, Any>("idBid" to bidId)
        params.hardwareAcceleration?.let { event["deviceAppHardwareAcceleration"] = it }
        params.serverPayload?.let { event["serverPayload"] = it.toMap() }
        adsStorage.eventTracker.trackEvent(AnalyticsEvent("ad_view", params = event))

        // Create a file to signal that the ad has started.
        try {
            // createNewFile returns false if the file already exists, so a repeated start logs
            // created=false instead of failing. An IOException, such as a missing bid folder, is
            // reported by the catch below.
            val created = File(
                File(adsStorage.adsDir, bidId),
                "ads_start_signal",
            ).createNewFile()
            ErrorReporter.ADS.log {
                startSignalMessage(
                    created = created,
                    bidId = bidId,
                )
            }
        } catch (e: Exception) {
            ErrorReporter.ADS.report(e) {
                startSignalErrorMessage(
                    bidId = bidId,
                )
            }
        }
    }

    companion object {
        fun startSignalMessage(created: Boolean, bidId: String) =
            "ad start signal was created $created for $bidId"

        fun startSignalErrorMessage(bidId: String) =
            "Couldn't create ad start signal for $bidId"
    }
}
