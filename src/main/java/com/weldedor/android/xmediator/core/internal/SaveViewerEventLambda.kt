/*
 * Saves one event-viewer record, with its session id, name, type and payload, through the
 * recorder's save use case when invoked as a coroutine block.
 */
package com.weldedor.android.xmediator.core.internal

import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EventPayload
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import kotlinx.coroutines.CoroutineScope

internal class SaveViewerEventLambda(
    private val recorder: ViewerEventRecorder,
    private val sessionId: String,
    private val eventName: String,
    private val eventType: ViewerEvent.Type,
    private val payload: EventPayload
) : suspend CoroutineScope.() -> Unit {
    /**
     * The receiver scope is not used; the save runs in whatever coroutine invokes this block.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        recorder.saveViewerEvent.execute(sessionId, eventName, eventType, payload)
    }
}
