/*
 * Fetches one rewarded bid from the BidMachine SDK and maps the result into the mediation layer's
 * Either type. getBids applies consent, builds a rewarded request tagged with the slot's bidID as
 * placement ID, and hands a continuation to loadAd through wrapCallback. loadAd attaches a
 * listener, then builds and sends the request. The callback that fires resumes the continuation
 * with an error on expiry or failure, or with a priced response on success.
 */
package com.drabenex.xmediator.mediation.stack.adapter.bidder

import android.content.Context
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.stack.utils.Stack
import com.drabenex.xmediator.mediation.stack.utils.loggerCategory
import io.bidmachine.AdRequest
import io.bidmachine.models.AuctionResult
import io.bidmachine.rewarded.RewardedRequest
import io.bidmachine.utils.BMError

internal class StackVideoBidderAdapter(
    val bidSlot: BidSlot,
    val context: Context,
    val consentConfiguration: ConsentConfiguration
) : BidderAdapter {

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        // Consent is re-applied on each call, ahead of building the request, so the SDK uses
        // current settings for this auction.
        Stack.apply(consentConfiguration)

        // The slot's bidID becomes the placement ID. No content type or size is set, unlike the
        // interstitial and banner adapters.
        val builder = RewardedRequest.Builder().setPlacementId(bidSlot.bidID)
        // getBids resolves to the value that a listener callback in loadAd hands to
        // continuation.resume.
        return wrapCallback { continuation -> loadAd(builder, continuation) }
    }

    // Requests the bid and resumes the continuation with the auction outcome
    private fun loadAd(
        builder: RewardedRequest.Builder,
        continuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>
    ) {
        // The listener is registered before build() so it is in place when request(context) starts
        // the auction.
        builder.setListener(object : AdRequest.AdRequestListener<RewardedRequest> {
            override fun onRequestExpired(interstitialRequest: RewardedRequest) {
                XMediatorLogger.warning(Category.loggerCategory) { "video request expired, bidID: ${bidSlot.bidID}" }
                // Expiry maps to RequestFailed with the reason expired and no SDK error code.
                continuation.resume(
                    AdapterLoadError.RequestFailed(
                        reason = "expired"
                    ).error()
                )
            }

            override fun onRequestFailed(interstitialRequest: RewardedRequest, error: BMError) {
                XMediatorLogger.warning(Category.loggerCategory) { "video request failed: ${error.code} ${error.message}" }
                // The SDK error code is passed first and the SDK message as errorName.
                continuation.resume(AdapterLoadError.RequestFailed((error.code), errorName = error.message).error())
            }

            override fun onRequestSuccess(rewardedRequest: RewardedRequest, auctionResult: AuctionResult) {
                // The price is narrowed to Float, and the RewardedRequest is stored under
                // rewarded_request in auctionData, so consumers must read it with that key.
                // bidType is copied from the slot.
                continuation.resume(
                    BidderAdapterResponse(
                        // bid price of the auction result
                        price = auctionResult.price.toFloat(),
                        auctionData = mapOf("rewarded_request" to rewardedRequest),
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
