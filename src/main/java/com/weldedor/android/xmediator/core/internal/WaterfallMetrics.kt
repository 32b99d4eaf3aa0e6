/*
 * Totals of waterfall attempts, fills, no-fills and failures, with per-placement metrics.
 */
package com.weldedor.android.xmediator.core.internal

data class WaterfallMetrics(
    val attempts: Long,
    val fills: Long,
    val noFills: Long,
    val failures: Long,
    val placements: ArrayList<PlacementMetrics>,
)
