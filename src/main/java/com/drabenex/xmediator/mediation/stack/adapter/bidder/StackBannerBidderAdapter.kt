/*
 * Fetches one banner bid from the BidMachine SDK and turns it into the mediation layer's Either
 * result. getBids applies the consent settings, picks an SDK banner size, then hands a
 * continuation to loadAd through wrapCallback. loadAd attaches a listener, builds the request and
 * sends it. The listener callback that fires resumes that continuation: an AdapterLoadError on
 * expiry or failure, or a BidderAdapterResponse on success.
 */
package com.drabenex.xmediator.mediation.stack.adapter.bidder

import android.content.Context
import com.drabenex.xmediator.core.domain.banner.BannerSize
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
import io.bidmachine.banner.BannerRequest
import io.bidmachine.utils.BMError

/**
 * bidSlot supplies the bid type copied into a successful response and the bidID used in the expiry
 * log message.
 */
internal class StackBannerBidderAdapter(
    val bannerSize: BannerSize,
    val bidSlot: BidSlot,
    val context: Context,
    val consentConfiguration: ConsentConfiguration
) : BidderAdapter {

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        // Consent is pushed to the SDK on every call, before the request is built and sent, so the
        // current settings are in place when the request goes out.
        Stack.apply(consentConfiguration)

        val builder = BannerRequest.Builder().apply {
            // Maps the mediation size to a fixed SDK size, and any other value falls back to
            // 320x50, the same as Phone. For example, Tablet yields Size_728x90, while an unlisted
            // size yields Size_320x50.
            val bidMachineSize = when (bannerSize) {
                BannerSize.Mrec -> io.bidmachine.banner.BannerSize.Size_300x250
                BannerSize.Phone -> io.bidmachine.banner.BannerSize.Size_320x50
                BannerSize.Tablet -> io.bidmachine.banner.BannerSize.Size_728x90
                else -> io.bidmachine.banner.BannerSize.Size_320x50
            }
            setSize(bidMachineSize)
        }
        // The value that getBids returns is whatever one of loadAd's listener callbacks passes to
        // continuation.resume.
        return wrapCallback { continuation -> loadAd(builder, continuation) }
    }

    // Requests the bid and resumes the continuation with the auction outcome
    private fun loadAd(
        builder: BannerRequest.Builder,
        continuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>
    ) {
        // The listener is set on the builder before build(), so it is already in place when
        // request(context) starts the auction.
        builder.setListener(object : AdRequest.AdRequestListener<BannerRequest> {
            override fun onRequestExpired(bannerRequest: BannerRequest) {
                XMediatorLogger.warning(Category.loggerCategory) { "banner request expired, bidID: ${bidSlot.bidID}" }
                // Expiry is reported as RequestFailed with only a reason string and no SDK error
                // code.
                continuation.resume(
                    AdapterLoadError.RequestFailed(
                        reason = "expired"
                    ).error()
                )
            }

            override fun onRequestFailed(bannerRequest: BannerRequest, error: BMError) {
                XMediatorLogger.warning(Category.loggerCategory) { "banner request failed: ${error.code} ${error.message}" }
                // The SDK error code goes in as the first argument and the SDK message as
                // errorName.
                continuation.resume(AdapterLoadError.RequestFailed((error.code), errorName = error.message).error())
            }

            override fun onRequestSuccess(bannerRequest: BannerRequest, auctionResult: AuctionResult) {
                // The price is narrowed to Float. The BannerRequest itself is stored in
                // auctionData under the key banner_request, so readers must look it up by that
                // exact string. bidType comes from the slot, not from the auction result.
                continuation.resume(
                    BidderAdapterResponse(
                        // bid price of the auction result
                        price = auctionResult.price.toFloat(),
                        auctionData = mapOf("banner_request" to bannerRequest),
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
