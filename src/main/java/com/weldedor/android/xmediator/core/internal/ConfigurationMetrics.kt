package com.weldedor.android.xmediator.core.internal

/**
 * Eager and lazy placements are kept in separate lists. iaf may be absent.
 */
internal data class ConfigurationMetrics(
    val minCacheSize: Int,
    val maxCacheSize: Int,
    val parallelism: Int,
    val greedy: Boolean,
    val retry: TimeWindow,
    val placements: ArrayList<Placement2>,
    val lazyPlacements: ArrayList<Placement2>,
    val iaf: IafConfigurationMetrics?
)
