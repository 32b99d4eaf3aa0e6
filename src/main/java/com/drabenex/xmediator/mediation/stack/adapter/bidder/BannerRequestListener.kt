/*
 * Turns BidMachine banner request callbacks into the result of a suspended bid request. A listener
 * holds the caller's SafeContinuation and the banner adapter. Whichever callback the SDK fires
 * resumes that continuation with an Either: a BidderAdapterResponse on success, or an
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
import io.bidmachine.banner.BannerRequest
import io.bidmachine.models.AuctionResult
import io.bidmachine.utils.BMError

internal class BannerRequestListener(
    private val continuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>,
    private val adapter: StackBannerBidderAdapter,
) : BannerRequest.AdRequestListener {

    /**
     * The price is converted to Float, and the BannerRequest itself is kept in auctionData under
     * "banner_request", so the response carries the request that produced the bid; bidType comes
     * from the adapter's bidSlot.
     */
    override fun onRequestSuccess(bannerRequest: BannerRequest, auctionResult: AuctionResult) {
        continuation.resume(
            success(
                BidderAdapterResponse(
                    price = auctionResult.price.toFloat(),
                    auctionData = mapOf("banner_request" to bannerRequest),
                    bidType = adapter.bidSlot.bidType,
                )
            )
        )
    }

    /**
     * Logs "onRequestFailed: Banner <code>-<message>" through AdErrorMessage type 0, then passes
     * the SDK's code and message into the RequestFailed fields.
     */
    override fun onRequestFailed(bannerRequest: BannerRequest, error: BMError) {
        XMediatorLogger.warning(Category.loggerCategory, AdErrorMessage(0, error))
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
     * Expiry brings no BMError, so the load error has a null adapter code and the fixed name
     * "expired", and the caller receives it as an ordinary failed request.
     */
    override fun onRequestExpired(bannerRequest: BannerRequest) {
        XMediatorLogger.warning(Category.loggerCategory) { "BannerRequestListener: onRequestExpired" }
        continuation.resume(
            error(
                AdapterLoadError.RequestFailed(null, "expired")
            )
        )
    }
}
