/*
 * Requests a Pangle banner for one client-side bid. getBids builds a request sized from bannerSize
 * that carries the slot's encoded bid, then starts the load for the slot's placement.
 * PangleBannerC2SAdapterLoadListener then supplies the result by resuming the continuation, on
 * load or on error.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.wrapCallback
import kotlin.coroutines.coroutineContext

internal class PangleBannerC2SAdapter(
    private val bannerSize: BannerSize,
    val bidSlot: BidSlot
) : BidderAdapter {

    /**
     * This label appears only in the listener's log lines; the bid response takes its bid type
     * from bidSlot instead.
     */
    val bidType = "Banner"

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> =
        wrapCallback(coroutineContext) { continuation ->
            val request = PAGBannerRequest(PAGBannerSize(bannerSize.width, bannerSize.height))
                .apply {
                    // Attaches the slot's encoded bid so that the load is tied to that bid.
                    setAdString(bidSlot.encodedBid)
                }

            PAGBannerAd.loadAd(
                bidSlot.placementId,
                request,
                PangleBannerC2SAdapterLoadListener(
                    continuation,
                    this@PangleBannerC2SAdapter
                )
            )
        }

    companion object {
        const val defaultValue = 0
    }
}
