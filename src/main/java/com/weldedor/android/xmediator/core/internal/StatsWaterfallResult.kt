/*
 * Immutable waterfall result per placement: network, eCPM, latency and ad type as a string.
 */
package com.weldedor.android.xmediator.core.internal

internal data class StatsWaterfallResult(
    val placementId: String,
    val adType: String,
    val network: String,
    val ecpm: Float,
    val latency: Long
)
