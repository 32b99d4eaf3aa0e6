/*
 * Holds configuration figures: cache size bounds, parallelism, greediness, retry settings, eager
 * and lazy placement metrics, and optional iaf metrics.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Retry

data class ConfigurationMetrics(
    val minCacheSize: Int,
    val maxCacheSize: Int,
    val parallelism: Int,
    val greedy: Boolean,
    val retry: Retry,
    val placements: ArrayList<PlacementConfigurationMetrics>,
    val lazyPlacements: ArrayList<PlacementConfigurationMetrics>,
    val iaf: IafConfigurationMetrics?
)
