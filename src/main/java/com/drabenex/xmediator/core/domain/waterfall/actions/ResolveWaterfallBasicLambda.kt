/*
 * Holds the resolver, a prior load result, a waterfall and its resolve data at construction, so
 * that continuing resolution into the waterfall's next phase can run later as one suspend call.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall
import kotlinx.coroutines.CoroutineScope

class ResolveWaterfallBasicLambda(
    private val loader: ResolveWaterfall,
    private val result: InternalLoadResult,
    private val waterfall: Waterfall,
    private val resolveData: ResolveData,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // The waterfall's nextPhase is read when invoke runs, not when this object is built.
        loader.resolveNextWaterfallOnBackground(
            result = result,
            nextPhase = waterfall.nextPhase,
            resolveData = resolveData
        )
    }
}
