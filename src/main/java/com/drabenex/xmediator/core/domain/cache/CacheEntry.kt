package com.drabenex.xmediator.core.domain.cache

/**
 * One loaded instance held by the instance cache, as it is reported.
 */
data class CacheEntry(
    val adapterConfigId: String,
    val adapterName: String,
    val ecpm: Float,
)
