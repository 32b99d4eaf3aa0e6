package com.drabenex.xmediator.core.domain.adprovider

import com.drabenex.xmediator.core.domain.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError

/**
 * fetchAd completes with either a WaterfallError or a LoadableResult; onClose takes the
 * placement whose ad was closed and returns nothing.
 */
interface AdFetcher {
    suspend fun fetchAd(adLoadData: AdLoadData): Either<WaterfallError, LoadableResult>

    fun onClose(placementId: String)
}
