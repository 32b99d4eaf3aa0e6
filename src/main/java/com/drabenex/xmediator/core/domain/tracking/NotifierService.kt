/*
 * Turns load outcomes into two kinds of output: batched tracking notifications, and records for
 * the debugging event viewer. onResult decides between a matched and an unmatched request from
 * whether the result succeeded. It then queues a payload build through notifyAsync and a viewer
 * record through notifyEvent. Every delivery is launched on one shared IO scope, so callers return
 * before payloads are built or saved. The payload factory, filter and repository are internal so
 * the continuation classes can reuse this service's factory to build payloads later.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.fullscreen.ShowDetails
import com.drabenex.xmediator.core.domain.tracking.batch.BatchTrackingListener
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstancesRepository
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EventPayload
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EventPayloadFactory
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.SaveViewerEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class NotifierService(
    internal val payloadFactory: NotificationPayloadFactory,
    internal val eventFilter: TrackingFilter,
    private val batchNotifierService: BatchTrackingListener?,
    internal val eventPayloadFactory: EventPayloadFactory,
    private val saveViewerEvent: SaveViewerEvent,
    internal val sessionId: String?,
    internal val discardedCachedInstancesRepository: DiscardedCachedInstancesRepository,
    coroutineDispatchers: AppDispatchers,
) : TrackingListener {
    /**
     * One scope is created per service and shared by every launch below; it is never cancelled in
     * this class, and reading ioLazy.value resolves the lazy dispatcher when the service is
     * constructed.
     */
    private val scope = CoroutineScope(coroutineDispatchers.ioLazy.value)

    override fun onResult(loadResult: InternalLoadResult) {
        val event = if (loadResult.hasSuccess) TrackingEvent.MatchedRequest else TrackingEvent.UnmatchedRequest
        // The repository is read on the caller's thread, before anything is launched, so the
        // snapshot matches the moment of the result; when the filter rejects the event the
        // repository is not touched and null is passed on.
        val discardedInstances = if (eventFilter.matches(event)) discardedCachedInstancesRepository.getAll() else null
        notifyAsync(event) {
            payloadFactory.build(loadResult, discardedCachedInstances = discardedInstances)
        }
        // Only onResult records a viewer event for the outcome; onResultWithCandidate does not
        // call notifyEvent.
        notifyEvent(event, loadResult)
    }

    override fun onResultWithCandidate(
        instanceSuccess: InstanceLoadResult.InstanceSuccess?,
        lastLoadResult: InternalLoadResult,
    ) {
        // Here a match depends only on whether a winning candidate was supplied, not on
        // lastLoadResult.hasSuccess.
        val event = if (instanceSuccess != null) TrackingEvent.MatchedRequest else TrackingEvent.UnmatchedRequest
        val discardedInstances = if (eventFilter.matches(event)) discardedCachedInstancesRepository.getAll() else null
        notifyAsync(event) {
            payloadFactory.build(lastLoadResult, winnerInstance = instanceSuccess, discardedCachedInstances = discardedInstances)
        }
    }

    override fun onResultDetail(
        lifecycleId: String,
        error: WaterfallError.RequestError,
    ) {
        // Failed requests go only to the event viewer, keyed by lifecycleId, with no batch
        // notification.
        saveEvent(
            sessionId,
            lifecycleId,
            ViewerEvent.Type.FailedRequest,
            eventPayloadFactory.build(
                httpError = error.httpError,
            ),
        )
    }

    internal fun notifyAsync(
        event: TrackingEvent,
        block: suspend () -> NotificationPayload,
    ) {
        scope.launch {
            // The filter is checked again inside the coroutine, and block runs only if the event
            // passes and a batch listener exists, so payloads are never built when they would be
            // dropped.
            if (!eventFilter.matches(event)) return@launch
            val notifier = batchNotifierService ?: return@launch
            val notificationPayload = block()
            notifier.onBatch(eventType = event, notification = notificationPayload)
        }
    }

    internal fun notifyEvent(
        event: TrackingEvent,
        result: InternalLoadResult,
        showDetails: ShowDetails? = null,
    ) {
        // This when is used as an expression, so it must cover every TrackingEvent; adding an
        // event means adding its viewer type here.
        val type = when (event) {
            TrackingEvent.MatchedRequest -> ViewerEvent.Type.MatchedRequest
            TrackingEvent.UnmatchedRequest -> ViewerEvent.Type.UnmatchedRequest
            TrackingEvent.Impression -> ViewerEvent.Type.Impression
            TrackingEvent.ImpressionError -> ViewerEvent.Type.ImpressionError
            TrackingEvent.Clicked -> ViewerEvent.Type.Clicked
            TrackingEvent.EarnedReward -> ViewerEvent.Type.EarnedReward
            TrackingEvent.Closed -> ViewerEvent.Type.Closed
        }

        // The result's ad lifecycle id fills the lineItemId parameter, and sessionId may be null.
        saveEvent(
            sessionId,
            result.adLifecycle.id,
            type,
            eventPayloadFactory.build(result, showDetails),
        )
    }

    /**
     * The arguments reach execute as lineItemId then uuid, the reverse of this method's parameter
     * order.
     */
    internal fun saveEvent(
        uuid: String?,
        lineItemId: String?,
        type: ViewerEvent.Type,
        payload: EventPayload,
    ) {
        scope.launch {
            saveViewerEvent.execute(lineItemId, uuid, type, payload)
        }
    }
}
