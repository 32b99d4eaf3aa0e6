/*
 * Reports the request's placement type to state as ready, then closed, before calling fillPending.
 */
package com.weldedor.android.xmediator.core.internal

private suspend fun AdRepositoryFillerServiceDefault.refreshStep(
    request: FillRequest
) {
    val placement = request.placement
    state.onPlacementReady(placement.type)
    state.onPlacementClosed(placement.type)
    fillPending()
}
