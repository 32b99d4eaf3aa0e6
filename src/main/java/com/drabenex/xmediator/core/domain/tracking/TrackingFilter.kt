package com.drabenex.xmediator.core.domain.tracking

/**
 * Which tracking events are sent.
 */
fun interface TrackingFilter {
    fun matches(trackingEvent: TrackingEvent): Boolean
}
