/*
 * Starts a full waterfall run by logging its start with the fast-impression instances, then
 * returns whatever resolveAllInstances yields for that waterfall.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall
import kotlinx.coroutines.CoroutineScope

class ResolveWaterfallLambda(
    private val loader: ResolveWaterfall,
    private val waterfall: Waterfall,
) {

    suspend operator fun invoke(scope: CoroutineScope): Any? {
        loader.logWaterfallStart(waterfall, waterfall.fastImpressionInstances)
        return loader.resolveAllInstances(waterfall)
    }
}
