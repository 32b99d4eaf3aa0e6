package com.drabenex.xmediator.core.domain.waterfall.entities

import com.drabenex.xmediator.core.domain.core.TimeProvider

/**
 * One load of a placement: its id, the placement's load count, and when it started.
 */
data class AdLifecycle(
    val id: String,
    val counter: Int,
    val timeProvider: TimeProvider,
) {
    val startTime: Long = timeProvider.currentTime()

    fun elapsedTime(): Long = timeProvider.currentTime() - startTime
}
