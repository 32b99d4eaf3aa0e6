package com.weldedor.android.xmediator.core.internal

/**
 * One placement's waterfalls in the ad repository; latencies and eCPMs are null until known.
 */
data class PlacementMetrics(
    val id: String,
    val attempts: Long,
    val fills: Long,
    val noFills: Long,
    val failures: Long,
    val loadLatencyAvgMs: Long?,
    val loadLatencyMaxMs: Long?,
    val ecpmAvg: Double?,
    val ecpmMin: Double?,
    val ecpmMax: Double?,
)
