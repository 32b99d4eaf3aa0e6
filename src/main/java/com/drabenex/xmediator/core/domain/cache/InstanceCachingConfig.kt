/*
 * Picks a cache category from an ad type and, for banners, a size, then returns the cache size
 * configured for that category, if any.
 */
package com.drabenex.xmediator.core.domain.cache

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.CacheReportConfig
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

data class InstanceCachingConfig(
    val cacheReportConfig: CacheReportConfig?,
    val configurations: Map<AdCacheType, CacheSize>,
) {
    fun findConfiguration(adType: AdType, size: Banner.Size?): CacheSize? {
        val cacheType = when (adType) {
            AdType.INTERSTITIAL -> AdCacheType.interstitial
            AdType.REWARDED -> AdCacheType.rewarded
            // Mrec and Tablet get their own category; any other size, null included, falls back to
            // phone.
            AdType.BANNER -> when (size) {
                Banner.Size.Mrec -> AdCacheType.mrec
                Banner.Size.Tablet -> AdCacheType.tablet
                else -> AdCacheType.phone
            }
            else -> return null
        }

        // A category with no entry in configurations gives null, as do ad types not mapped above.
        return configurations[cacheType]
    }
}
