/*
 * Adapts the waterfall placement resolver to the AdFetcher interface. Each fetch is logged as a
 * manual load, with the cache type and placement, then resolved, and the resolver's result is
 * returned unchanged.
 */
package com.drabenex.xmediator.core.domain.adprovider

import com.drabenex.xmediator.core.domain.adprovider.waterfall.AdPlacementResolverDefault
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError

internal class WaterfallAdProvider(
    private val adPlacementResolver: AdPlacementResolverDefault,
    private val adCacheType: AdCacheType
) : AdFetcher {

    override suspend fun fetchAd(adLoadData: AdLoadData): Either<WaterfallError, LoadableResult> {
        logInfo("") { manualLoadMessage(adLoadData) }
        return adPlacementResolver.resolve(adLoadData)
    }

    /**
     * Closing needs no action here, unlike the repository provider, which forwards closes to its
     * service.
     */
    override fun onClose(placementId: String) {
        // no-op
    }

    /**
     * The placement id comes from each request's load data, so one provider can log loads for
     * different placements.
     */
    private fun manualLoadMessage(adLoadData: AdLoadData) =
        "$adCacheType ad manual load - ${adLoadData.placementId}"

}
