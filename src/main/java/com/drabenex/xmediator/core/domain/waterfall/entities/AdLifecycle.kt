package com.drabenex.xmediator.core.domain.waterfall.entities

import com.drabenex.xmediator.core.domain.core.TimeProvider

/**
 * One load of a placement: its id, its number among the placement's loads, and when it started.
 * duration is set once the load's time is known.
 */
data class AdLifecycle(
    val id: String,
    val counter: Int,
    val timeProvider: TimeProvider,
    val startTime: Long = timeProvider.currentTime(),
    val duration: Long? = null,
) {
    val clock: TimeProvider get() = timeProvider

    /**
     * The recorded duration, or null while the load runs.
     */
    val elapsedTime: Long? get() = duration
}
