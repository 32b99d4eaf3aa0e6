/*
 * Sends one batch of queued events and logs its size and formatted contents. On an HTTP failure,
 * the batch's events are appended back to the batcher's pending list and the flush timer is
 * restarted, so those events go out again in a later batch.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.safeRequest

private class EventSendLambda(
    private val eventQueue: EventBatcher,
    private val batch: EventBatch,
) {
    suspend operator fun invoke() {
        XMediatorLogger.info(EventFormatter.logTag) {
            "Send ${batch.events.size} events: [${EventFormatter.formatEvents(batch.events)}]"
        }
        when (val result = safeRequest("xmediator/events") { eventQueue.sender.sendEvents(batch) }) {
            is Either.Error -> {
                val httpError: HttpError = result.error
                XMediatorLogger.info(EventFormatter.logTag) {
                    "Batch of ${batch.events.size} events failed: $httpError"
                }
                // Put the failed events back and schedule another flush
                eventQueue.pendingEvents.get().addAll(batch.events)
                eventQueue.startFlushTimer()
                error(httpError)
            }
            is Either.Success -> success(result.value)
        }
    }
}
