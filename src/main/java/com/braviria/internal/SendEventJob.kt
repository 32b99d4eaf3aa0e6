/*
 * Sends an ad event to a URL by running SendEventCoroutine on the SDK IO dispatcher. It passes
 * along the repository, the URL, the JSON payload, the event list and the ad event. The event list
 * may be null and is passed on unchanged. Any Exception thrown is reported to the ADS reporter
 * with SendEventErrorMessage and is not rethrown.
 */
package com.braviria.internal

import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class SendEventJob(
    private val repository: AdsCenterScope,
    private val request: AdEvent,
    private val url: String,
    private val events: List<AdEvent.Event>?,
    private val payload: JSONObject,
) {
    suspend fun run() {
        try {
            withContext(
                SdkDispatchers.ioDispatcher.value,
                SendEventCoroutine(
                    repository.repository,
                    url,
                    payload,
                    events,
                    request,
                ),
            )
        } catch (e: Exception) {
            ErrorReporter.ADS.report(e, SendEventErrorMessage)
        }
    }
}
