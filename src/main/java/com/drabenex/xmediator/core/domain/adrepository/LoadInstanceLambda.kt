/*
 * Packages the load of one waterfall instance as a suspend lambda with a CoroutineScope receiver.
 * When invoked, it passes the load action, that instance's resolution info, the resolver and the
 * resolver's custom properties to loadAdapter.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.waterfall.actions.LoadAdAction
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo
import com.drabenex.xmediator.core.domain.waterfall.actions.loadAdapter
import kotlinx.coroutines.CoroutineScope

internal class LoadInstanceLambda(
    val loadAction: LoadAdAction,
    val nextInstance: WaterfallInstanceResolutionInfo,
    private val resolver: WaterfallInstanceResolverAdRepo
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        loadAdapter(
            loadAction,
            nextInstance,
            resolver,
            resolver.customProperties
        )
    }
}
