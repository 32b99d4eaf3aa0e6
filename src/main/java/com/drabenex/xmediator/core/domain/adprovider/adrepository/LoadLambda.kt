/*
 * LoadLambda resolves the placement for one ad id. Under the filler's suspend lock, it either
 * fills that placement or reports the resolver error, then triggers the next load.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.core.Either

internal class LoadLambda(
    private val fillerService: AdRepositoryFillerServiceDefault,
    private val adId: String
) {

    suspend operator fun invoke() {
        val filler = fillerService
        // The ad id doubles as the placement id, with empty custom properties.
        val adLoadData = AdLoadData(adId, CustomProperties())
        // Resolution runs before the lock is taken.
        val resolveResult = filler.adPlacementResolver.resolve(adLoadData)
        filler.suspendLock.withLock("") {
            when (resolveResult) {
                is Either.Success -> filler.fillPlacement(adId)
                is Either.Error -> filler.onLoadResult(adId, resolveResult.error)
            }
            // The next load runs after either branch, while the lock is still held.
            filler.loadNext()
        }
    }
}
