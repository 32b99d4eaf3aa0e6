package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.adrepository.utils.logInfo

internal class CloseAdLambda(
    private val adRepositoryFillerService: AdRepositoryFillerServiceDefault,
    private val placementId: String
) : suspend () -> Unit {
    /**
     * Fillers are resumed only after closeAd returns. If closeAd throws, resumeFillers is skipped.
     */
    override suspend operator fun invoke() {
        val p = placementId
        logInfo(adRepositoryFillerService.fillerTag) { closeAdMessage(p) }
        adRepositoryFillerService.adPlacementProvider.closeAd(p)
        adRepositoryFillerService.resumeFillers()
    }

    private companion object {
        private fun closeAdMessage(p: String) = "close ad $p"
    }
}
