/*
 * Decides whether two waterfall instance resolutions share a cache key. With the instance caching
 * toggle on, the key is the adapter configuration id plus the origin's lifecycle id, falling back
 * to the given lifecycleId; with it off, only adapter ids are compared.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles

internal object CacheKeyComparison {
    fun isSameInstanceKey(
        partialSourceAd: WaterfallInstanceResolutionInfo,
        ad: WaterfallInstanceResolutionInfo?,
        lifecycleId: String,
    ) = if (XMediatorToggles.isInstanceCachingEnabled) {
        // With instance caching the key also carries the lifecycle id
        val source =
            partialSourceAd.adapterConfiguration.id +
                (partialSourceAd.origin?.lifecycleId ?: lifecycleId)
        // A null ad gives a null target, so the result is false. Example: id "x" with no origin
        // and lifecycleId "L" becomes "xL".
        val target =
            ad?.let {
                it.adapterConfiguration.id +
                    (it.origin?.lifecycleId ?: lifecycleId)
            }
        source == target
    } else {
        partialSourceAd.adapterConfiguration.id == ad?.adapterConfiguration?.id
    }
}
