/*
 * Derives cache keys for waterfall instances and compares an instance with another instance or
 * with reported adapter info. When instance caching is switched off, the comparison falls back to
 * placement ids alone.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.domain.waterfall.entities.result.AdapterInfo
import com.drabenex.xmediator.core.utils.XMediatorToggles

internal fun WaterfallInstanceResolutionInfo.toCacheKey(currentLifecycleId: String): CacheKey {
    val adapterPlacementId = adapterConfiguration.placementId
    // An origin's lifecycle id takes precedence, so an instance carried over from another
    // lifecycle keeps that lifecycle in its key.
    val lifecycleId = origin?.lifecycleId ?: currentLifecycleId
    return CacheKey(
        adapterPlacementId,
        lifecycleId,
    )
}

internal fun WaterfallInstanceResolutionInfo.isSameCacheKey(
    rhs: WaterfallInstanceResolutionInfo?,
    lifecycleId: String,
): Boolean {
    return if (XMediatorToggles.isInstanceCachingEnabled) {
        toCacheKey(currentLifecycleId = lifecycleId).key == rhs?.let {
            it.toCacheKey(currentLifecycleId = lifecycleId).key
        }
    } else {
        adapterConfiguration.placementId == rhs?.adapterConfiguration?.placementId
    }
}

internal fun WaterfallInstanceResolutionInfo.matchesInstanceInformation(
    instanceInformation: AdapterInfo,
    lifecycleId: String,
): Boolean {
    return if (XMediatorToggles.isInstanceCachingEnabled) {
        // The reported side falls back to the current lifecycle id when the info has no origin,
        // mirroring the fallback in toCacheKey.
        toCacheKey(currentLifecycleId = lifecycleId).key == instanceInformation.instanceId + (instanceInformation.origin?.lifecycleId ?: lifecycleId)
    } else {
        adapterConfiguration.placementId == instanceInformation.instanceId
    }
}
