/*
 * Turns the outcome of a Pangle banner load into the bidder result and passes it back by resuming
 * the adapter's continuation. A loaded ad becomes a successful BidderAdapterResponse that holds
 * its price and the ad itself. A load error becomes an AdapterLoadError.RequestFailed.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.pangle.utils.pangleC2sCategory

internal class PangleBannerC2SAdapterLoadListener(
    private val continuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>,
    private val adapter: PangleBannerC2SAdapter
) : PAGBannerAdLoadListener {

    override fun onAdLoaded(ad: PAGBannerAd) {
        XMediatorLogger.info(Category.pangleC2sCategory) {
            "${adapter.bidType} Ready - ${adapter.bidSlot.placementReferenceId}"
        }

        // The price is read from the ad's extra info. If the key is absent or holds anything other
        // than a Double, price is null; a Double such as 1.25 becomes 1.25f.
        val responsePrice = ad.mediaExtraInfo["price"] as? Double
        // The loaded ad is stored under banner_request in auctionData, so the ad object travels
        // with the response.
        val adapterResponse = BidderAdapterResponse(
            price = responsePrice?.toFloat(),
            auctionData = mapOf("banner_request" to ad),
            bidType = adapter.bidSlot.bidType
        )
        continuation.resume(adapterResponse.success())
    }


    override fun onError(code: Int, message: String?) {
        XMediatorLogger.warning(Category.pangleC2sCategory) {
            "${adapter.bidType} Failure - ${adapter.bidSlot.placementReferenceId}: $code, $message"
        }

        // The message may be null and is passed through unchanged as errorName.
        continuation.resume(
            AdapterLoadError.RequestFailed(code, errorName = message).error()
        )
    }
}
