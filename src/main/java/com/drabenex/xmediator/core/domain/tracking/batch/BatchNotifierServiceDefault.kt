/*
 * Collects tracking events in memory and sends them in batches through the notifier repository.
 * Each onBatch call wraps its payload in a BatchEvent and adds it to the pending set. A trigger
 * event, or a pending count that is a multiple of maxSize, sends at once; otherwise an idle timer
 * is armed to send later. sendEvents and setIdleTimer share the buffer field under the instance
 * lock, while the set is concurrent so the send coroutine can re-queue failed events without that
 * lock.
 */
package com.drabenex.xmediator.core.domain.tracking.batch

import com.drabenex.xmediator.core.domain.buffer.utils.BufferTask
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.core.UptimeClock
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.tracking.BatchNotifierConfiguration
import com.drabenex.xmediator.core.domain.tracking.NotificationPayload
import com.drabenex.xmediator.core.domain.tracking.TrackingEvent
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.infrastructure.providers.UuidGenerator
import com.drabenex.xmediator.core.infrastructure.repositories.NotifierRepository
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.ConcurrentSkipListSet

internal class BatchNotifierServiceDefault(
    private val configuration: BatchNotifierConfiguration,
    private val notifierRepository: NotifierRepository,
    private val batchRequestFactory: BatchRequestFactory,
    private val uuidGenerator: UuidGenerator,
    private val dispatchers: AppDispatchers,
) : BatchTrackingListener {

    /**
     * Source of every event and request timestamp, so both are uptime readings rather than
     * wall-clock times.
     */
    private val timeProvider: TimeProvider = UptimeClock()
    private var buffer: BufferTask? = null
    private val coroutineScope = CoroutineScope(Dispatchers.Default + dispatchers.ioLazy.value)
    /**
     * Sorted by id through BatchEvent.compareTo; an event whose id is already present would not be
     * added twice.
     */
    private val pendingEvents = ConcurrentSkipListSet<BatchEvent>()

    override fun onBatch(
        event: TrackingEvent,
        payload: NotificationPayload,
    ): Unit? {
        val batchEvent = BatchEvent(
            id = UUID.randomUUID().toString(),
            event = event,
            timestamp = timeProvider.uptime(),
            sessionId = payload.sessionId,
            placementId = payload.placementId,
            type = payload.adType,
            result = payload.loadResult,
            userProperties = payload.userProperties,
            stats = payload.stats,
            consent = payload.consent,
            showDetails = payload.showDetails,
            adOpportunityReport = payload.adOpportunityReport,
            sessionScope = payload.sessionScope,
            globalStatsReport = payload.globalStatsReport,
            device = payload.device,
            discardedCachedInstances = payload.discardedCachedInstances,
            appDetails = payload.appDetails,
            adSpace = payload.adSpace,
            winnerInstance = payload.winnerInstance
        )

        pendingEvents.add(batchEvent)
        XMediatorLogger.info(TAG) { "Appending event: ${event.name}, id = ${batchEvent.id}" }

        val type = payload.adType
        // A configured trigger flushes at once unless banner triggers are ignored; for example, a
        // trigger event for a BANNER with ignoreBanTriggers true falls through to the size check.
        val isFlushEvent =
            (event in configuration.triggers && !(configuration.ignoreBanTriggers && type == AdType.BANNER))
        // Checked after adding: with maxSize 5 the fifth pending event sends, but if re-queued
        // failures push the count from 5 to 7, the size rule next fires at 10.
        val isMaxSize = pendingEvents.size % configuration.maxSize == 0

        if (isFlushEvent || isMaxSize) {
            XMediatorLogger.info(TAG) { "Condition met, trying to send events" }
            sendEvents()
        } else {
            // Events that do not flush only arm the timer if none is running, so the deadline
            // counts from the first unsent event.
            setIdleTimer()
        }
        return Unit
    }

    @Synchronized
    private fun sendEvents() {
        // Cancelling first keeps a scheduled timer from firing again for events about to be sent.
        buffer?.cancel()
        buffer = null

        if (pendingEvents.isNotEmpty()) {
            // Takes a snapshot and removes exactly those events, so events added concurrently
            // after the copy stay pending for the next send.
            val events = pendingEvents.toList()
            val request = batchRequestFactory.create(events, timeProvider.uptime())
            pendingEvents.removeAll(events)

            coroutineScope.launch {
                XMediatorLogger.info(TAG) { "Send ${request.events.size} events: [${formatEvents(request.events)}]" }
                when (val sendEventsResult = notifierRepository.sendEventsRequest(request)) {
                    is Either.Success -> success(sendEventsResult.value)
                    is Either.Error -> {
                        XMediatorLogger.info(TAG) {
                            "Batch of ${request.events.size} events failed: ${sendEventsResult.error}"
                        }
                        // Failed events go back to the queue to be retried later
                        pendingEvents.addAll(request.events)
                        // Rearms the timer so re-queued events are retried after maxIdleMillis
                        // even if no new event arrives.
                        setIdleTimer()
                        error(sendEventsResult.error)
                    }
                }
            }
        }
    }

    @Synchronized
    private fun setIdleTimer() {
        // An armed timer is kept, not restarted: with maxIdleMillis 5000 and events at 0 and 3000
        // ms, the send happens near 5000 ms.
        if (buffer != null)
            return

        buffer = BufferTask(dispatchers.ioLazy.value)
        XMediatorLogger.info(TAG) { "Sleeping for ${configuration.maxIdleMillis} millis" }
        // The scheduled block calls sendEvents, which clears buffer so a later event can arm a new
        // timer.
        buffer?.schedule(delay = configuration.maxIdleMillis) {
            XMediatorLogger.info(TAG) { "Finished sleeping, trying to send events" }
            sendEvents()
        }
    }
}
