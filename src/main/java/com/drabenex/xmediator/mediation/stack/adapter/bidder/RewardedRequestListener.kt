/*
 * Turns BidMachine rewarded request callbacks into the result of a suspended bid request. A
 * listener holds the caller's SafeContinuation and a StackVideoBidderAdapter. The callback the SDK
 * fires resumes the continuation with an Either, giving a BidderAdapterResponse on success and an
 * AdapterLoadError on failure or expiry.
 */
package com.drabenex.xmediator.mediation.stack.adapter.bidder

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.stack.utils.loggerCategory
import io.bidmachine.models.AuctionResult
import io.bidmachine.rewarded.RewardedRequest
import io.bidmachine.utils.BMError

internal class RewardedRequestListener(
    private val continuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>,
    private val adapter: StackVideoBidderAdapter,
) : RewardedRequest.AdRequestListener {

    /**
     * The rewarded request goes into auctionData under "rewarded_request" beside the price
     * converted to Float, so the response carries the request that produced the bid; bidType is
     * read from the adapter's bidSlot.
     */
    override fun onRequestSuccess(rewardedRequest: RewardedRequest, auctionResult: AuctionResult) {
        continuation.resume(
            success(
                BidderAdapterResponse(
                    price = auctionResult.price.toFloat(),
                    auctionData = mapOf("rewarded_request" to rewardedRequest),
                    bidType = adapter.bidSlot.bidType,
                )
            )
        )
    }

    /**
     * The log text is built inline rather than through AdErrorMessage, giving "onRequestFailed:
     * Rewarded <code>-<message>"; the SDK's code and message then become the RequestFailed fields.
     */
    override fun onRequestFailed(interstitialRequest: RewardedRequest, error: BMError) {
        XMediatorLogger.warning(Category.loggerCategory) {
            "onRequestFailed: Rewarded ${error.code}-${error.message}"
        }
        continuation.resume(
            error(
                AdapterLoadError.RequestFailed(
                    adapterCode = error.code,
                    errorName = error.message,
                )
            )
        )
    }

    /**
     * Expiry carries no BMError, so the load error has a null adapter code and the fixed name
     * "expired", and the caller sees it as a failed request.
     */
    override fun onRequestExpired(interstitialRequest: RewardedRequest) {
        XMediatorLogger.warning(Category.loggerCategory) { "RewardedRequestListener: onRequestExpired" }
        continuation.resume(
            error(
                AdapterLoadError.RequestFailed(null, "expired")
            )
        )
    }

}
