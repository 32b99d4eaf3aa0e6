/*
 * Groups the settings for one cache type: eager and lazy placements, cache range, retry and
 * concurrency. Its text form starts with the tag from AdCacheType.toString.
 */
package com.drabenex.xmediator.core.domain.adrepository.entities

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Concurrency
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Retry

data class AdTypeConfig(
    val eagerPlacements: List<Placement>,
    val lazyPlacements: List<Placement>,
    val cacheConfiguration: CacheRange,
    val retry: Retry,
    val concurrency: Concurrency,
    val adCacheType: AdCacheType,
) {
    override fun toString(): String {
        return "ad_type=$adCacheType, eagerPlacements=$eagerPlacements, lazyPlacements=$lazyPlacements, " +
            "$cacheConfiguration, $retry, $concurrency)"
    }
}
