/*
 * Pairs the ad cache state with the instance cache state; either may be null.
 */
package com.drabenex.xmediator.core.domain.adrepository.entities

data class CachesState(
    val adCacheState: CacheState?,
    val instanceCacheState: CacheState?
)
