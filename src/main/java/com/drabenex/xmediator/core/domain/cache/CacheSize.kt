package com.drabenex.xmediator.core.domain.cache

/**
 * How many loaded instances the instance cache of one ad format keeps.
 */
data class CacheSize(val size: Int)
