package com.drabenex.xmediator.core.domain.tracking.batch

import com.drabenex.xmediator.core.domain.tracking.NotificationPayload
import com.drabenex.xmediator.core.domain.tracking.TrackingEvent

/**
 * Takes each tracking event with its payload for sending.
 */
fun interface BatchTrackingListener {
    suspend fun onBatch(eventType: TrackingEvent, notification: NotificationPayload)
}
