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
import io.bidmachine.g1_2
import ads.banner.c_2
import ads.banner.e_2
import app.click.a_2

/**
 * Bids for one banner slot. The request that won the auction is not discarded: it is returned in
 * the payload under "banner_request".
 */
internal class StackBannerBidderAdapter(
    val bannerSize: BannerSize,
    val bidSlot: BidSlot,
    val context: Context,
    val consentConfiguration: ConsentConfiguration
) : BidderAdapter {

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        // Consent is applied on every call, before the request is built, so each bid uses the
        // current configuration rather than one set earlier.
        Stack.apply(consentConfiguration)

        val builder = c_2().apply {
            // Any size other than Mrec, Phone or Tablet falls back to 320x50, the same as Phone.
            val bidMachineSize = when (bannerSize) {
                BannerSize.Mrec -> io.bidmachine.banner.BannerSize.Size_300x250
                BannerSize.Phone -> io.bidmachine.banner.BannerSize.Size_320x50
                BannerSize.Tablet -> io.bidmachine.banner.BannerSize.Size_728x90
                else -> io.bidmachine.banner.BannerSize.Size_320x50
            }
            a(bidMachineSize)
        }
        // Suspends until one of the three listener callbacks below resumes the continuation with
        // either an error or a success.
        return wrapCallback { continuation -> loadAd(builder, continuation) }
    }

    // Requests the bid and resumes the continuation with the auction outcome
    private fun loadAd(
        builder: c_2,
        continuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>
    ) {
        builder.setListener(object : AdRequest.AdRequestListener<e_2> {
            override fun onRequestExpired(bannerRequest: e_2) {
                // An expired request carries no network code or message, only "expired" as extra
                // info, so callers can tell it apart from a network failure.
                XMediatorLogger.warning(Category.loggerCategory) { "banner request expired, bidID: ${bidSlot.bidID}" }
                continuation.resume(
                    AdapterLoadError.RequestFailed(
                        additionalInfo = "expired"
                    ).error()
                )
            }

            override fun onRequestFailed(bannerRequest: e_2, error: a_2) {
                // Both fields of the error are passed on: the first positionally, the second as
                // the network message.
                XMediatorLogger.warning(Category.loggerCategory) { "banner request failed: ${error.a} ${error.b}" }
                continuation.resume(AdapterLoadError.RequestFailed((error.a), errorName = error.b).error())
            }

            override fun onRequestSuccess(bannerRequest: e_2, auctionResult: lh.c_2) {
                continuation.resume(
                    BidderAdapterResponse(
                        // bid price of the auction result
                        price = (auctionResult as g1_2).c.toFloat(),
                        payload = mapOf("banner_request" to bannerRequest),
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
