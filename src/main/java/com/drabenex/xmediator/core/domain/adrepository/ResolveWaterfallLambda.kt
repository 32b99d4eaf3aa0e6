/*
 * Runs one waterfall as a suspend lambda. It first emits the starting message for the request and
 * its fast-impression instances, then returns whatever resolveWaterfallResult yields, typed as
 * Any?.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall
import kotlinx.coroutines.CoroutineScope

internal class ResolveWaterfallLambda(
    private val repo: WaterfallAdLoader,
    private val waterfallRequest: Waterfall
) : suspend CoroutineScope.() -> Any? {
    override suspend fun invoke(coroutineScope: CoroutineScope): Any? {
        repo.startingWaterfallMessage(waterfallRequest, waterfallRequest.fastImpressionInstances)
        return repo.resolveWaterfallResult(waterfallRequest)
    }
}
