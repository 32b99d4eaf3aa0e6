/*
 * Handles an ad close for one placement: logs it, records the close in the service state, then
 * calls the service's fillPending.
 */
package com.weldedor.android.xmediator.core.internal

internal class CloseAdLambda(
    private val service: AdRepositoryFillerServiceDefault,
    private val placementId: String
) {
    suspend fun run() {
        AdRepoLog.logInfo(service.tag) { describeClose(placementId) }
        service.state.onPlacementClosed(placementId)
        service.fillPending()
    }

    private companion object {
        private fun describeClose(placementId: String): String = "close ad $placementId"
    }
}
