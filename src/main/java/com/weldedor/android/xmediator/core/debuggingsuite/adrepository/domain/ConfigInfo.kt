/*
 * Immutable value that combines an AdSpotType's settings with nested RetryInfo, IAFRuleInfo,
 * PlacementInfo and CachedItemInfo records and optional metrics.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain

import com.weldedor.android.xmediator.core.internal.AdRepoFormatMetricsSnapshot
import com.weldedor.android.xmediator.core.internal.AdSpotType

data class ConfigInfo(
    val type: AdSpotType,
    val minCache: Int,
    val maxCache: Int,
    val parallelism: Int,
    val retry: RetryInfo,
    val iafRules: List<IAFRuleInfo>?,
    val placements: List<PlacementInfo>,
    val cacheCount: Int,
    val cachedItems: List<CachedItemInfo>,
    val metrics: AdRepoFormatMetricsSnapshot? = null
)
