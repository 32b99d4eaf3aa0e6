/*
 * Finds the settings for an ad type among configured entries, with a fixed fallback when none
 * match.
 */
package com.weldedor.android.xmediator.core.internal

data class AdRepositoryConfig(
    val adTypeConfigs: List<AdTypeConfig>,
    val parallelism: Int?,
    val cacheReportConfig: CacheReportConfig?,
    val config: AdRepositorySettings?
) {
    /**
     * Types are compared by their toString values. With no match, this builds a default config
     * with empty lists, fixed numbers and the requested adType.
     */
    fun findAdTypeConfig(adType: AdSpotType) =
        adTypeConfigs.firstOrNull { it.adType.toString() == adType.toString() }
            ?: AdTypeConfig(
                emptyList(),
                emptyList(),
                CacheRange(2, 4),
                PricingInfo(3000L, 4, 2),
                Concurrency(2),
                adType,
                false
            )
}
