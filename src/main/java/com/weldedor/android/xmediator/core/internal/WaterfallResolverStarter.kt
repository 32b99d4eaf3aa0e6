/*
 * Sets the controller's current waterfall instance from the given info and a newly built request,
 * then loads whatever the holder contains.
 */
package com.weldedor.android.xmediator.core.internal

internal class WaterfallResolverStarter(
    private val resolver: AdWaterfallController,
    private val request: WaterfallInstanceResolutionInfo
) {
    suspend fun start() {
        resolver.waterfallResolverHelper.currentInstance.set(CurrentWaterfallInstance(request, resolver.request.build()))
        resolver.waterfallResolverHelper.currentInstance.get()?.let {
            resolver.loadInstance(it.resolutionInfo)
        }
    }
}
