/*
 * Turns a single client-side bid request into the mediation bidder response. getBids waits for the
 * requester's result and passes any load error straight through. On success it packs the price,
 * the requester itself and the winning network name into a BidderAdapterResponse tagged with the
 * slot's bid type.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse

internal class MaxClientBidderAdapter(
    private val ad: BidRequester,
    private val bidSlot: BidSlot
) : BidderAdapter {

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> =
        when (val result: Either<AdapterLoadError, MaxBidSuccess> = ad.requestBid()) {
            is Either.Error -> result.error.error()
            is Either.Success -> result.value.let { bidSuccess ->
                // The requester keeps the loaded ad so it can be shown if this bid wins
                val cachedAd: Map<String, Any> = mapOf("cached_ad" to ad)

                // The network name goes under winner_partner_id here and is also passed as the
                // response's last argument, so both places hold the same string.
                val networkData: Map<String, Any> =
                    mapOf("winner_partner_id" to bidSuccess.networkName)
                BidderAdapterResponse(
                    bidSuccess.ecpm,
                    cachedAd,
                    networkData,
                    bidSlot.bidType,
                    bidSuccess.networkName,
                )
            }.success()
        }
}
