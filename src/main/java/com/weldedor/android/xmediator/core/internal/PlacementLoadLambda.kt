/*
 * Runs one placement load as a suspend callable: if the owner's gate allows the request, it awaits
 * the block's waterfall, builds an SDK event from it and passes the event to the analytics sink.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope

internal class PlacementLoadLambda(
    private val owner: AdFlowFactory,
    private val request: RequestType,
    private val block: suspend () -> BaseWaterfall,
    private val placementId: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (!owner.gate.isAllowed(request)) return
        val baseNetworkResult = block()
        val event = owner.sdkEventFactory.createSdkEvent(placementId, request, baseNetworkResult)
        (owner.analyticsSink as EventBatcher).onEventAdded(event)
    }
}
