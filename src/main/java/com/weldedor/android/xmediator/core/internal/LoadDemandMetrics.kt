package com.weldedor.android.xmediator.core.internal

/**
 * Load demand metrics.
 *
 * Wait durations are expressed in milliseconds.
 */
public data class LoadDemandMetrics(
    val requests: Long,
    val deferredRequests: Long,
    val pendingRequests: Long,
    val resolutionWaitAverageMillis: Long?,
    val resolutionWaitMaxMillis: Long?
)
