/*
 * A coroutine block for one waterfall step: it records the instance as the current load, then
 * either settles on a success already found or starts loading the instance. When the success wins,
 * it reports it through resolver.onSuccess and launches ResolveSuccessLambda on the resolver's
 * scope instead of loading.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.domain.waterfall.actions.CurrentWaterfallInstance
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.result.instanceRank
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LoadNextLambda(
    val resolver: WaterfallInstanceResolver,
    val instance: WaterfallInstanceResolutionInfo
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val helper = resolver.waterfallResolverHelper
        helper.currentLoad.set(CurrentWaterfallInstance(instance, resolver.timeProvider.currentTimeMillis()))
        // Reads the value back rather than reusing the new object, so the step uses whatever
        // currentLoad holds now and stops if that is null.
        val currentLoad = resolver.waterfallResolverHelper.currentLoad.get() ?: return
        val success = resolver.waterfallInstancesResult?.success
        if (success != null) {
            // An existing success wins when it ranks at least as high as the instance about to load
            val isHigher = if (!XMediatorToggles.ffiLegacyComparisonEnabled) {
                // For example, a success rank of 5 against a current rank of 4 gives true, and 3
                // against 4 gives false; with the legacy flag, only equal ids count.
                instanceRank(success.resolutionInfo.instance) >= instanceRank(currentLoad.resolutionInfo.instance)
            } else {
                currentLoad.resolutionInfo.instance.id == success.resolutionInfo.instance.id
            }
            if (isHigher) {
                if (XMediatorToggles.isInstanceCachingEnabled) {
                    val cachingHelper = resolver.waterfallResolverHelper
                    val currentInstance = cachingHelper.currentInstance
                    if (currentInstance != null) {
                        // Puts the current instance back at the head of instances before the
                        // success is reported.
                        cachingHelper.instances.addFirst(currentInstance)
                    }
                }
                resolver.onSuccess(success)
                resolver.coroutineScope.launch(block = ResolveSuccessLambda(resolver, success))
                return
            }
        }
        resolver.loadInstance(currentLoad.resolutionInfo)
    }
}
