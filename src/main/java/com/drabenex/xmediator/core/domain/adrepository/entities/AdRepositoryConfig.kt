/*
 * Groups the per-ad-type settings with an optional parallelism and cache report setting.
 */
package com.drabenex.xmediator.core.domain.adrepository.entities

data class AdRepositoryConfig(
    val adTypeConfigs: List<AdTypeConfig>,
    val parallelism: Int?,
    val cacheReportConfig: CacheReportConfig?
)
