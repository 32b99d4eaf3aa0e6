/*
 * Holds a numbered snapshot of uptime counters and optional ad repository metrics.
 */
package com.weldedor.android.xmediator.core.internal

internal data class SdkState(
    val sequence: Long,
    val activeUptimeMillis: Long,
    val totalUptimeMillis: Long,
    val adRepository: AdRepoMetricsSnapshot?,
) : BaseWaterfall()
