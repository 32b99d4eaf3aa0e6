package com.drabenex.xmediator.core.domain.adrepository.utils

import com.drabenex.xmediator.core.domain.adrepository.entities.AdTypeConfig

/**
 * Creates a new [AdTypeConfig] with all the eager placements moved to the lazy placements
 * @return A new configuration with the eager and lazy placements joint as lazy placements.
 */
internal fun AdTypeConfig.withEmptyEagerPlacements(): AdTypeConfig {
    // Eager placements come first, then lazy ones; duplicates are kept.
    val joinedPlacements = eagerPlacements + lazyPlacements
    // Every setting except the placement lists is carried over unchanged.
    return AdTypeConfig(
        eagerPlacements = emptyList(),
        lazyPlacements = joinedPlacements,
        cacheConfiguration = cacheConfiguration,
        retry = retry,
        concurrency = concurrency,
        adCacheType = adCacheType
    )
}
