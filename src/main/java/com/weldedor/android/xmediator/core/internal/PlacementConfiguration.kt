/*
 * Internal per-placement settings: metrics plus a lazy flag.
 */
package com.weldedor.android.xmediator.core.internal

internal data class PlacementConfiguration(
    val metrics: PlacementConfigurationMetrics,
    val lazy: Boolean,
)
