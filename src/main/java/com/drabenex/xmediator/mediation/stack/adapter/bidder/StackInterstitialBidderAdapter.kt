/*
 * Fetches one interstitial bid from the BidMachine SDK and converts the outcome into the mediation
 * layer's Either result. getBids applies consent, chooses the requested ad content type from the
 * slot's bid type, then passes a continuation to loadAd via wrapCallback. loadAd registers a
 * listener, builds the request and sends it. The first listener callback to run resumes the
 * continuation with either an AdapterLoadError or a priced BidderAdapterResponse.
 */
package com.drabenex.xmediator.mediation.stack.adapter.bidder

import android.content.Context
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.stack.utils.Stack
import com.drabenex.xmediator.mediation.stack.utils.loggerCategory
import io.bidmachine.AdContentType
import io.bidmachine.AdRequest
import io.bidmachine.models.AuctionResult
import io.bidmachine.utils.BMError
import io.bidmachine.interstitial.InterstitialRequest

internal class StackInterstitialBidderAdapter(
    val bidSlot: BidSlot,
    val context: Context,
    val consentConfiguration: ConsentConfiguration
) : BidderAdapter {

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        // Consent is applied on every bid attempt and before the request is created, so the SDK
        // holds current settings when the request is sent.
        Stack.apply(consentConfiguration)

        val builder = InterstitialRequest.Builder().apply {
            // Content type follows the slot's bid type: MRAID asks for static creatives, VAST asks
            // for video, and a null type asks for all kinds. The when has no else branch, so a new
            // BidType value will not compile until it gets a branch here.
            val contentType = when(bidSlot.bidType) {
                BidType.MRAID -> AdContentType.Static
                BidType.VAST -> AdContentType.Video
                null -> AdContentType.All
            }
            setAdContentType(contentType)
        }
        // getBids returns whatever the listener set up in loadAd passes to continuation.resume.
        return wrapCallback { continuation -> loadAd(builder, continuation) }
    }

    // Requests the bid and resumes the continuation with the auction outcome
    private fun loadAd(
        builder: InterstitialRequest.Builder,
        continuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>
    ) {
        // The listener must be attached before build() so that the callbacks are wired when
        // request(context) starts the auction.
        builder.setListener(object : AdRequest.AdRequestListener<InterstitialRequest> {
            override fun onRequestExpired(interstitialRequest: InterstitialRequest) {
                XMediatorLogger.warning(Category.loggerCategory) { "interstitial request expired, bidID: ${bidSlot.bidID}" }
                // An expired request becomes RequestFailed carrying only the reason expired,
                // without any SDK code.
                continuation.resume(
                    AdapterLoadError.RequestFailed(
                        reason = "expired"
                    ).error()
                )
            }

            override fun onRequestFailed(interstitialRequest: InterstitialRequest, error: BMError) {
                XMediatorLogger.warning(Category.loggerCategory) { "interstitial request failed: ${error.code} ${error.message}" }
                // The BMError code is forwarded as the first argument and its message as
                // errorName.
                continuation.resume(AdapterLoadError.RequestFailed((error.code), errorName = error.message).error())
            }

            override fun onRequestSuccess(interstitialRequest: InterstitialRequest, auctionResult: AuctionResult) {
                // On success the price is converted to Float and the InterstitialRequest object is
                // kept in auctionData under interstitial_request for later lookup by that key. The
                // bid type is echoed from the slot.
                continuation.resume(
                    BidderAdapterResponse(
                        // bid price of the auction result
                        price = auctionResult.price.toFloat(),
                        auctionData = mapOf("interstitial_request" to interstitialRequest),
                        bidType = bidSlot.bidType
                    ).success()
                )
            }
        }).build().request(context)
    }

    companion object {
        const val DEFAULT = 0
    }
}
