/*
 * Groups the trigger events, maximum size, maximum idle milliseconds and ignoreBanTriggers flag.
 */
package com.drabenex.xmediator.core.domain.tracking

data class BatchNotifierConfiguration(
    val triggers: List<TrackingEvent>,
    val maxSize: Int,
    val maxIdleMillis: Long,
    val ignoreBanTriggers: Boolean
)
