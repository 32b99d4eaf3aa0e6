package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.domain.adrepository.entities.AdInstance
import com.drabenex.xmediator.core.domain.cache.CacheItem
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.weldedor.android.xmediator.core.internal.InstanceValue

/**
 * A loaded ad kept in the ad repository: which instance it is, and its adapter with the load
 * result it came with.
 */
data class CacheableAd(
    val instance: AdInstance,
    val context: AdContext,
) : CacheItem {
    override val cacheValue: InstanceValue get() = instance.instanceValue

    /**
     * A cached ad as listed: its load result and instance.
     */
    data class ResultItem(val loadResult: InternalLoadResult, val instance: AdInstance)
}

/**
 * The loaded adapter of a cached ad and the load result it came with.
 */
data class AdContext(
    val loadable: Loadable,
    val waterfallResult: InternalLoadResult,
)
