/*
 * Records an "ad_loss" event for a bid, then queues one request per loss URL. Each request's URL
 * carries the loss reason code, and its status and retry handling come from its LossUrl.
 */
package com.braviria.internal

import kotlinx.coroutines.launch
import java.net.URL
import org.json.JSONObject

internal class AdLossReporter(
    private val adsStorage: AdCacheManager,
    private val bidId: String,
    private val serverPayload: JSONObject?,
    private val losses: List<LossUrl>,
    private val lossReason: AdShowingMode,
) {
    suspend fun run() {
        val event = mutableMapOf<String, Any>("idBid" to bidId)
        if (serverPayload != null) {
            event["serverPayload"] = serverPayload.toMap()
        }
        adsStorage.eventTracker.trackEvent(AnalyticsEvent("ad_loss", params = event))

        // Every "[LOSS_REASON]" in the URL is replaced by lossReason.code, so with a code of 2
        // "…?r=[LOSS_REASON]" becomes "…?r=2"; URLs without the placeholder are sent as they are.
        losses.forEach { loss ->
            val replacedUrl = loss.uri
                .toString()
                .replace(
                    oldValue = "[LOSS_REASON]",
                    newValue = "${lossReason.code}",
                )

            // URL() throws MalformedURLException if the replaced string is not a valid URL, which
            // stops run before the remaining losses.
            val action = RequestBuilders.createCustomUrlAction(URL(replacedUrl)) {
                applyLossResult(loss = loss, request = this)
            }

            val sendingQueue = adsStorage.sendingQueue
            // Each message is added in its own coroutine on the queue, so run returns without
            // waiting for the additions.
            sendingQueue.launch {
                sendingQueue.addMessage(action)
            }
        }
    }

    private companion object {
        /**
         * Copies the loss URL's delivery options onto the request.
         */
        fun applyLossResult(loss: LossUrl, request: NetworkRequest2) {
            request.acceptsAnyStatusCode = !loss.acceptOnly2xx
            request.maxAttempts = loss.maxRetries
        }
    }
}
