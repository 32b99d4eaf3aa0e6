/*
 * Groups starvation counters and durations: time to first ad, initial attempts with their no-fills
 * and failures, and how often and how long inventory stayed empty.
 */
package com.weldedor.android.xmediator.core.internal

data class StarvationMetrics(
    val timeToFirstAdMillis: Long?,
    val initialAttempts: Long,
    val initialNoFills: Long,
    val initialFailures: Long,
    val emptyEpisodes: Long,
    val emptyTimeTotalMillis: Long,
    val emptyTimeMaxMillis: Long?,
    val emptyTimeBackoffMillis: Long,
    val emptyTimeIdleMillis: Long,
)
