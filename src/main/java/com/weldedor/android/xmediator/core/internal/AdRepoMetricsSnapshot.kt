package com.weldedor.android.xmediator.core.internal

/**
 * Uptimes are in milliseconds. Metrics are kept per ad spot.
 */
data class AdRepoMetricsSnapshot(
    val activeUptimeMillis: Long,
    val totalUptimeMillis: Long,
    val metrics: Map<AdSpotType, AdRepoFormatMetricsSnapshot>,
)
