/*
 * Requests a Pangle interstitial for one client-side bid. getBids builds an unsized request that
 * carries the slot's encoded bid and starts the load for the slot's placement.
 * PangleInterstitialC2SAdapterLoadListener then resumes the continuation with a success or an
 * error.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.wrapCallback
import kotlin.coroutines.coroutineContext

internal class PangleInterstitialC2SAdapter(
    val bidSlot: BidSlot
) : BidderAdapter {

    /**
     * This label appears only in the listener's success log; the bid response takes its bid type
     * from bidSlot instead.
     */
    val bidType = "Interstitial"

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> = wrapCallback(coroutineContext) { continuation ->
        val request = PAGInterstitialRequest().apply {
            // Ties the load to the slot's encoded bid.
            setAdString(bidSlot.encodedBid)
        }

        PAGInterstitialAd.loadAd(
            bidSlot.placementId,
            request,
            PangleInterstitialC2SAdapterLoadListener(
                continuation,
                this@PangleInterstitialC2SAdapter
            )
        )
    }

    companion object {
        const val defaultValue = 0
    }
}
