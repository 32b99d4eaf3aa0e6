/*
 * Closes a placement's ad through the filler service's placement provider and then resumes the
 * fillers. It is built as a suspend function object so that invalidate can hand it to
 * semaphoreAction.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.adrepository.utils.logInfo

internal class CloseAdLambda(
    private val adRepositoryFillerService: AdRepositoryFillerServiceDefault,
    private val placementId: String
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        logInfo(adRepositoryFillerService.fillerTag) { closeAdMessage(placementId) }
        adRepositoryFillerService.adPlacementProvider.closeAd(placementId)
        adRepositoryFillerService.resumeFillers()
    }

    private companion object {
        private fun closeAdMessage(placementId: String) = "close ad $placementId"
    }
}
