package com.weldedor.android.xmediator.core.internal

/**
 * Uptimes are in milliseconds. Metrics values are untyped, so readers must cast them.
 */
data class AdRepoMetricsSnapshot(
    val activeUptimeMillis: Long,
    val totalUptimeMillis: Long,
    val metrics: Map<String, Any>,
)
