package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * Handles sending events after the sleep period.
 */
internal class SleepFinishedEventSender(
    private val eventSender: BatchEventSender,
) : suspend () -> Unit {
    /**
     * Runs when the sleep period ends: logs first, then asks the batch sender to flush its pending
     * events.
     */
    override suspend fun invoke() {
        XMediatorLogger.info(Category.eventSender) { finishedSleepMessage() }
        // Try to send the pending events
        eventSender.flushEvents()
    }

    companion object {
        fun finishedSleepMessage(): String = "Finished sleeping, trying to send events"
    }
}
