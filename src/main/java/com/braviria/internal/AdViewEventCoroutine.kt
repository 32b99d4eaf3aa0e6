/*
 * Records an ad view in two steps. First it tracks an ad_view event with the bid id, plus the
 * server payload as a map when one is present. Then it creates an ads_start_signal marker file in
 * the bid's folder under the ads directory and reports the result. Any exception from the file
 * step is reported, not rethrown.
 */
package com.braviria.internal

import java.io.File
import org.json.JSONObject

internal suspend fun adViewEventCoroutine(
    request: AdInfo,
    storage: AdManager,
) {
    val bidId = request.adId
    storage.eventTracker.trackEvent(
        event =
        Event2(
            eventName = "ad_view",
            properties = buildMap<String, Any> {
                put(key = "idBid", value = bidId)
                request.serverPayload?.let<JSONObject, Unit> { serverPayload: JSONObject ->
                    this.put(
                        key = "serverPayload",
                        value =
                            serverPayload.toMap(),
                    )
                }
            },
        ),
    )
    try {
        val markerFile =
            File(File(storage.adsDirectory(), bidId), "ads_start_signal")
        // createNewFile returns false if the marker already exists, so a repeated view of the same
        // bid reports false.
        val result = markerFile.createNewFile()
        ErrorReporter.ADS.report(
            message =
                AdStartSignalMessage(
                    bidId,
                    result,
                ),
        )
    } catch (e: Exception) {
        ErrorReporter.ADS.report(
            throwable = e,
            message =
                AdStartSignalError(
                    bidId,
                ),
        )
    }
}
