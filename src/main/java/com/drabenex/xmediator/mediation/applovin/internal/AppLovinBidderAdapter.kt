/*
 * Turns one bid from the callback service into a bidder response. getBids suspends on the
 * service's apply() and passes any error through unchanged. On success it copies the bid's ecpm
 * and network name into the response, along with the slot's bid type.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse

internal class AppLovinBidderAdapter(
    private val bidService: AdapterCallback,
    private val bidSlot: BidSlot
) : BidderAdapter {

    override suspend fun getBids(): Either<BidderAdapterResponse> {
        return when (val bid = bidService.apply()) {
            is Either.Success -> {
                val maxBid = bid.value
                val ecpm = maxBid.ecpm
                // The callback service itself, not the bid, is stored under the "cached_ad" key.
                val cachedAd: Map<String, Any> = mapOf(Pair("cached_ad", bidService))

                val networkString = maxBid.networkName
                success(
                    BidderAdapterResponse(
                        ecpm,
                        cachedAd,
                        mapOf("winner_partner_id" to networkString),
                        bidSlot.bidType,
                        networkString
                    )
                )
            }
            is Either.Error -> {
                error(bid.error)
            }
        }
    }
}
