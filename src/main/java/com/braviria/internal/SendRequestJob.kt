/*
 * Builds a request for the URL with the given validation and retry settings and the owner's event
 * tracker. It wraps the request in a ServerMessage and queues it on the tracker's sending queue. A
 * malformed url throws from URL before anything is queued. The function returns once the enqueue
 * coroutine is launched, not when the message is delivered.
 */
package com.braviria.internal

import java.net.URL
import kotlinx.coroutines.launch

internal suspend fun sendRequest(owner: AssetAdsDataSource, url: String, responseValidationDisabled: Boolean, maxAttemptsCount: Int) {
    owner.eventTracker.let { tracker ->
        val builder = CustomUrlConfigurer(
            UrlConfigBuilder(
                responseValidationDisabled,
                maxAttemptsCount,
                tracker
            ), URL(url)
        )
        val request = NetworkRequest2()
        builder.invoke(request)
        val message = ServerMessage(request)
        // Delivery runs on the queue's own coroutine scope
        val queue = tracker.sendingQueue
        queue.launch { queue.addMessage(message) }
    }
}
