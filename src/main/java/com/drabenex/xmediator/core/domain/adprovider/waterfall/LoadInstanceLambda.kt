/*
 * A coroutine block that loads one waterfall instance by passing its action, target and resolver
 * to executeLoad.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.domain.waterfall.actions.LoadAdAction
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo
import com.drabenex.xmediator.core.domain.waterfall.actions.executeLoad
import kotlinx.coroutines.CoroutineScope

class LoadInstanceLambda(
    val loadAction: LoadAdAction,
    val targetInstance: WaterfallInstanceResolutionInfo,
    val resolver: WaterfallInstanceResolver
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // customProperties is read from the resolver when the block runs, not when it is built.
        executeLoad(loadAction, targetInstance, resolver, resolver.customProperties)
    }
}
