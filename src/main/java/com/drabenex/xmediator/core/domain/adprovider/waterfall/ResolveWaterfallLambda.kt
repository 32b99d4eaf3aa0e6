/*
 * A launchable block that registers the waterfall's fast impression instances and then resolves
 * its instances, returning that result as the block's value.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall
import kotlinx.coroutines.CoroutineScope

class ResolveWaterfallLambda(
    val resolveWaterfall: ResolveWaterfall,
    val waterfall: Waterfall
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        resolveWaterfall.registerFastInstances(waterfall, waterfall.fastImpressionInstances)
        return ResolveWaterfall.resolveWaterfallInstances(resolveWaterfall, waterfall)
    }
}
