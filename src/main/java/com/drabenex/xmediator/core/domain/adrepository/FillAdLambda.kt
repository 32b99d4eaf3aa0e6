/*
 * Asks the placement provider to fill a placement and then resumes the fillers. As a suspend
 * function object, it is what fetchAd passes to semaphoreAction after registering its observer.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.adrepository.utils.logInfo

internal class FillAdLambda(
    private val adRepositoryFillerService: AdRepositoryFillerServiceDefault,
    private val placementId: String
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        logInfo(adRepositoryFillerService.fillerTag) { fillAdMessage(placementId) }
        adRepositoryFillerService.adPlacementProvider.fillAd(placementId)
        adRepositoryFillerService.resumeFillers()
    }

    private companion object {
        private fun fillAdMessage(placementId: String) = "fill ad $placementId"
    }
}
