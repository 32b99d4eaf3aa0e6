/*
 * Turns the outcome of a Pangle interstitial load into the bidder result and resumes the adapter's
 * continuation with it. A loaded ad becomes a successful BidderAdapterResponse that carries the
 * price and the ad object. An error becomes AdapterLoadError.RequestFailed, which holds the code
 * and the message.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.pangle.utils.pangleC2sCategory

internal class PangleInterstitialC2SAdapterLoadListener(
    private val continuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>,
    private val adapter: PangleInterstitialC2SAdapter
) : PAGInterstitialAdLoadListener {

    override fun onAdLoaded(ad: PAGInterstitialAd) {
        XMediatorLogger.info(Category.pangleC2sCategory) {
            "${adapter.bidType} Ready - ${adapter.bidSlot.placementReferenceId}"
        }

        // A missing or non-Double price yields a null price; a Double such as 0.8 is narrowed to
        // 0.8f.
        val responsePrice = ad.mediaExtraInfo["price"] as? Double
        // The loaded ad is kept under interstitial_request in auctionData, so the ad object
        // travels with the response.
        val adapterResponse = BidderAdapterResponse(
            price = responsePrice?.toFloat(),
            auctionData = mapOf("interstitial_request" to ad),
            bidType = adapter.bidSlot.bidType
        )

        continuation.resume(adapterResponse.success())
    }


    override fun onError(code: Int, message: String?) {
        // The continuation is resumed before logging. Unlike the success log, the warning does not
        // include the placement reference id.
        continuation.resume(
            AdapterLoadError.RequestFailed(code, errorName = message).error()
        )

        XMediatorLogger.warning(Category.pangleC2sCategory) {
            "Interstitial Failure: $code, $message"
        }
    }
}
