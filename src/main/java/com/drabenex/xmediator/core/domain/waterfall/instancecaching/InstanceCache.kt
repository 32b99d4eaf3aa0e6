package com.drabenex.xmediator.core.domain.waterfall.instancecaching

import com.drabenex.xmediator.core.domain.cache.CacheEntry
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheLookupResult
import com.weldedor.android.xmediator.core.internal.InstanceValue

/**
 * Loaded instances kept between waterfalls.
 */
interface InstanceCache {
    /**
     * Keeps the given instances that can be reused; true when any was kept.
     */
    fun evict(waterfallConfigurations: ArrayList<CacheLookupResult>): Boolean

    fun find(instanceValue: InstanceValue): CacheLookupResult?

    fun findOrCreate(instanceValue: InstanceValue): CacheLookupResult?

    fun getCachedInstances(): List<CacheEntry>

    fun setPriority(successEcpm: Float?)
}
