/*
 * Adapts an ad repository service to the AdFetcher interface, logging each load and close with the
 * cache type. Fetches run in the caller's coroutine and return the service result unchanged.
 * Closes run in the background on this object's own IO scope.
 */
package com.drabenex.xmediator.core.domain.adprovider

import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryService
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.utils.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class AdRepositoryProviderService(
    private val adRepositoryService: AdRepositoryService,
    private val adCacheType: AdCacheType,
    coroutineDispatchers: AppDispatchers
) : AdFetcher {

    /**
     * SupervisorJob keeps a failed close from cancelling the scope and the closes that follow.
     * Nothing here cancels the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + coroutineDispatchers.ioLazy.value)

    override suspend fun fetchAd(adLoadData: AdLoadData): Either<WaterfallError, LoadableResult> {
        logInfo("") { repositoryLoadMessage(adLoadData) }
        // Successes and errors both come straight from the service, with no retry or mapping.
        return adRepositoryService.fetchAd(adLoadData)
    }

    override fun onClose(placementId: String) {
        // onClose is not suspending, so the service's close runs in a launched coroutine. The call
        // returns before the close finishes, and separate closes may overlap.
        scope.launch {
            logInfo("") { closeMessage(placementId) }
            adRepositoryService.onClose(placementId)
        }
    }

    private fun repositoryLoadMessage(adLoadData: AdLoadData) =
        "$adCacheType ad repository load - ${adLoadData.placementId}"

    private fun closeMessage(placementId: String) =
        "$adCacheType ad close- $placementId"

}
