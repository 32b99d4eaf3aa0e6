/*
 * Records the given instance as the pending load, stamped with the current time. It then either
 * hands an earlier successful adapter result straight to the resolver, or asks the resolver to
 * launch a request for the instance. A toggle picks how the two are compared.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheKeyFactory
import com.drabenex.xmediator.core.utils.XMediatorToggles

/**
 * Body of loadNext: stores the instance as the pending one, then either handles an earlier
 * successful result that ranks at least as high, or launches the request for the instance.
 */
internal class LoadNextContinuation(
    private val resolver: WaterfallInstanceResolverDefault,
    private val waterfallInstance: WaterfallInstanceResolutionInfo,
) {
    suspend operator fun invoke() {
        val helper = resolver.waterfallResolverHelper
        helper.pendingLoad.set(
            CurrentWaterfallInstance(
                waterfallInstance,
                resolver.timeProvider.currentTimeMillis()
            )
        )

        helper.pendingLoad.get()?.let { current ->
            resolver.result?.successAdapterResult?.let { success ->

                val isAdapterFinishedEarlier = if (!XMediatorToggles.ffiLegacyComparisonEnabled) {
                    // The default path compares cache keys built from each adapter configuration.
                    val currentCacheKey = CacheKeyFactory.createKey(current.resolutionInfo.adapterConfiguration)
                    val successCacheKey = CacheKeyFactory.createKey(success.resolutionInfo.adapterConfiguration)

                    // The earlier success is reused when its key ranks equal to or above the
                    // pending instance's key.
                    successCacheKey >= currentCacheKey
                } else {
                    // The legacy path reuses the earlier success only when both share the same
                    // adapter configuration id.
                    current.resolutionInfo.adapterConfiguration.id == success.resolutionInfo.adapterConfiguration.id
                }

                if (isAdapterFinishedEarlier) {
                    if (XMediatorToggles.isInstanceCachingEnabled) {
                        // With caching on, the current instance goes to the front of the cache
                        // before the earlier result is handled.
                        helper.currentInstance?.let { helper.instanceCache.addFirst(it) }
                    }

                    resolver.handleResult(success)
                    // Returning here skips launchRequest, so no new request starts for this
                    // instance.
                    return
                }
            }
            // Reached when there is no successful result or it does not qualify.
            resolver.launchRequest(current.resolutionInfo)
        }
    }
}
