package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.domain.cache.CacheItem
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdInstanceRequest
import com.weldedor.android.xmediator.core.internal.InstanceValue

/**
 * A loaded instance kept for reuse by later waterfalls, ranked by its value.
 */
data class CacheLookupResult(
    val resolution: WaterfallInstanceResolutionInfo,
    val value: InstanceValue,
) : CacheItem {
    val instance: WaterfallInstanceResolutionInfo get() = resolution
    override val cacheValue: InstanceValue get() = value
}

/**
 * The value an instance is ranked by: its price and priority.
 */
internal fun AdInstanceRequest.keyOf(): InstanceValue = InstanceValue(cpm, priority)

internal object CacheKeyFactory {
    fun create(request: AdInstanceRequest): InstanceValue = request.keyOf()

    fun fromRequest(request: AdInstanceRequest): InstanceValue = request.keyOf()
}
