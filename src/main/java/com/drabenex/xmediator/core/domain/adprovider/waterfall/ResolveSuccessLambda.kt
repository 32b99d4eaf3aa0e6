/*
 * A launchable block that hands ResolveSuccessInnerLambda to the resolver's serialExecutor, so the
 * success is settled through that executor rather than directly on the launching coroutine.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.domain.waterfall.entities.result.resolution.WaterfallResolutionResult
import kotlinx.coroutines.CoroutineScope

class ResolveSuccessLambda(
    val resolver: WaterfallInstanceResolver,
    val success: WaterfallResolutionResult
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        resolver.serialExecutor.execute("", ResolveSuccessInnerLambda(resolver, success))
    }
}
