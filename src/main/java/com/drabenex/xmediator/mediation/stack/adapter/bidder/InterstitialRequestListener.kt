/*
 * Turns BidMachine interstitial request callbacks into the result of a suspended bid request. Each
 * listener holds the caller's SafeContinuation and the interstitial adapter. The callback the SDK
 * fires resumes that continuation with an Either, carrying a BidderAdapterResponse on success and
 * an AdapterLoadError on failure or expiry.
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
import io.bidmachine.interstitial.InterstitialRequest
import io.bidmachine.models.AuctionResult
import io.bidmachine.utils.BMError

internal class InterstitialRequestListener(
    private val continuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>,
    private val adapter: StackInterstitialBidderAdapter,
) : InterstitialRequest.AdRequestListener {

    /**
     * The interstitial request is stored in auctionData under "interstitial_request" next to the
     * price converted to Float, so the response keeps a reference to the request that won; bidType
     * is read from the adapter's bidSlot.
     */
    override fun onRequestSuccess(interstitialRequest: InterstitialRequest, auctionResult: AuctionResult) {
        continuation.resume(
            success(
                BidderAdapterResponse(
                    price = auctionResult.price.toFloat(),
                    auctionData = mapOf("interstitial_request" to interstitialRequest),
                    bidType = adapter.bidSlot.bidType,
                )
            )
        )
    }

    /**
     * AdErrorMessage type 1 logs "onRequestFailed: <code>-<message>" with no format name, unlike
     * the banner listener's type 0; the SDK's code and message then become the RequestFailed
     * fields.
     */
    override fun onRequestFailed(interstitialRequest: InterstitialRequest, error: BMError) {
        XMediatorLogger.warning(Category.loggerCategory, AdErrorMessage(1, error))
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
     * With no BMError on expiry, the load error gets a null adapter code and the fixed name
     * "expired".
     */
    override fun onRequestExpired(interstitialRequest: InterstitialRequest) {
        XMediatorLogger.warning(Category.loggerCategory) { "InterstitialRequestListener: onRequestExpired" }
        continuation.resume(
            error(
                AdapterLoadError.RequestFailed(null, "expired")
            )
        )
    }
}
