/*
 * Advances a waterfall by one step. It first records the next instance, with a timestamp, as the
 * resolver's current instance. It then either ends the waterfall with a success already held by
 * the resolver, or starts loading that instance. A toggle chooses how the held success is compared
 * with the next instance.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo
import com.drabenex.xmediator.core.domain.waterfall.actions.CurrentWaterfallInstance
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheKeyFactory
import kotlinx.coroutines.CoroutineScope

internal class LoadNextLambda(
    private val resolver: WaterfallInstanceResolverAdRepo,
    val nextInstance: WaterfallInstanceResolutionInfo
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // The current instance and its start time are stored before the comparison. They are
        // therefore set even when this step ends with the earlier success.
        resolver.waterfallResolverHelper.currentInstanceRef.set(
            CurrentWaterfallInstance(
                nextInstance,
                resolver.timeProvider.currentTime()
            )
        )

        // This reads back the value that was just stored. The block runs only if the reference is
        // non-null at that moment.
        resolver.waterfallResolverHelper.currentInstanceRef.get()
            ?.let {
                val waterfallRequestSuccess = resolver.resolutionResult?.successAdapterResult
                if (waterfallRequestSuccess != null) {
                    // With the legacy toggle on, this is an equality check on adapter
                    // configuration ids, not an ordering: the success wins only if it came from
                    // the same configuration as the next instance.
                    val isGreaterThanPreviousSuccess = if (XMediatorToggles.ffiLegacyComparisonEnabled) {
                        val waterfallItem = waterfallRequestSuccess.resolutionInfo.adapterConfiguration.id
                        val waterfallItemFromCurrentInstance = it.resolutionInfo.adapterConfiguration.id
                        waterfallItemFromCurrentInstance == waterfallItem
                    } else {
                        // Otherwise, the success wins when its configuration's cache key compares
                        // greater than or equal to the next instance's key.
                        CacheKeyFactory.create(waterfallRequestSuccess.resolutionInfo.adapterConfiguration) >=
                                CacheKeyFactory.create(it.resolutionInfo.adapterConfiguration)
                    }
                    if (isGreaterThanPreviousSuccess) {
                        if (XMediatorToggles.isInstanceCachingEnabled) {
                            // With instance caching on, the helper's last instance is put back at
                            // the head of the remaining instances before the success completes.
                            val ffiAdapter = resolver.waterfallResolverHelper.lastInstance
                            if (ffiAdapter != null) {
                                resolver.waterfallResolverHelper.remainingInstances.addFirst(ffiAdapter)
                            }
                        }
                        resolver.completeWithSuccess(waterfallRequestSuccess)
                        // Leaving here means loadInstance below never runs for this instance.
                        return
                    }
                }
                // Reached when no success is held or the held success lost the comparison.
                resolver.loadInstance(it.resolutionInfo)
            }
    }
}
