/*
 * Requests a Pangle rewarded ad for one client-side bid. getBids builds a request that carries the
 * slot's encoded bid and starts the load for the slot's placement.
 * PangleRewardedC2SAdapterLoadListener then resumes the continuation with a success or an error.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.wrapCallback
import kotlin.coroutines.coroutineContext

internal class PangleRewardedC2SAdapter(
    val bidSlot: BidSlot
) : BidderAdapter {

    /**
     * This label appears only in the listener's success log; the bid response takes its bid type
     * from bidSlot.
     */
    val bidType = "Rewarded"

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> =
        wrapCallback(coroutineContext) { continuation ->
            val request = PAGRewardedRequest().apply {
                // Ties the load to the slot's encoded bid.
                setAdString(bidSlot.encodedBid)
            }

            PAGRewardedAd.loadAd(
                bidSlot.placementId,
                request,
                PangleRewardedC2SAdapterLoadListener(continuation, this@PangleRewardedC2SAdapter)
            )
        }

    companion object {
        const val defaultValue = 0
    }
}
