/*
 * Turns the outcome of a Pangle rewarded load into the bidder result by resuming the adapter's
 * continuation. A loaded ad becomes a successful BidderAdapterResponse with its price and the ad
 * object. An error becomes AdapterLoadError.RequestFailed, which carries the code and the message.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.pangle.utils.pangleC2sCategory

internal class PangleRewardedC2SAdapterLoadListener(
    private val continuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>,
    private val adapter: PangleRewardedC2SAdapter
) : PAGRewardedAdLoadListener {

    override fun onAdLoaded(ad: PAGRewardedAd) {
        XMediatorLogger.info(Category.pangleC2sCategory) { "${adapter.bidType} Ready - ${adapter.bidSlot.placementReferenceId}" }

        // A missing or non-Double price gives a null price; a Double such as 2.5 becomes 2.5f.
        val responsePrice = ad.mediaExtraInfo["price"] as? Double
        // The loaded ad is kept under rewarded_request in auctionData, so the ad object travels
        // with the response.
        val adapterResponse = BidderAdapterResponse(
            price = responsePrice?.toFloat(),
            auctionData = mapOf("rewarded_request" to ad),
            bidType = adapter.bidSlot.bidType
        )

        continuation.resume(adapterResponse.success())
    }

    override fun onError(code: Int, message: String?) {
        // The continuation is resumed before logging, and the warning omits the placement
        // reference id that the success log includes.
        continuation.resume(
            AdapterLoadError.RequestFailed(code, errorName = message).error()
        )

        XMediatorLogger.warning(Category.pangleC2sCategory) { "Rewarded Failure: $code, $message" }
    }
}
