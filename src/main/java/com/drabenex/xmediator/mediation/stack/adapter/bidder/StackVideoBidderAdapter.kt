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
import io.bidmachine.g1_2
import ki.d_2
import ki.e_2
import lh.c_2
import app.click.a_2

/**
 * Bids for one video slot. Unlike the banner and interstitial adapters, the request is tied to the
 * slot's bidID and sets no size or content type.
 */
internal class StackVideoBidderAdapter(
    val bidSlot: BidSlot,
    val context: Context,
    val consentConfiguration: ConsentConfiguration
) : BidderAdapter {

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        // Consent is applied on every call, before the request is built, so each bid uses the
        // current configuration.
        Stack.apply(consentConfiguration)

        // The cast restores the builder's own type, which loadAd requires.
        val builder = d_2().setPlacementId(bidSlot.bidID) as d_2
        // Suspends until one of the three listener callbacks below resumes the continuation with
        // either an error or a success.
        return wrapCallback { continuation -> loadAd(builder, continuation) }
    }

    // Requests the bid and resumes the continuation with the auction outcome
    private fun loadAd(
        builder: d_2,
        continuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>
    ) {
        builder.setListener(object : AdRequest.AdRequestListener<e_2> {
            override fun onRequestExpired(interstitialRequest: e_2) {
                // An expired request carries no network code or message, only "expired" as extra
                // info.
                XMediatorLogger.warning(Category.loggerCategory) { "video request expired, bidID: ${bidSlot.bidID}" }
                continuation.resume(
                    AdapterLoadError.RequestFailed(
                        additionalInfo = "expired"
                    ).error()
                )
            }

            override fun onRequestFailed(interstitialRequest: e_2, error: a_2) {
                XMediatorLogger.warning(Category.loggerCategory) { "video request failed: ${error.a} ${error.b}" }
                continuation.resume(AdapterLoadError.RequestFailed((error.a), errorName = error.b).error())
            }

            // The payload key is "rewarded_request" even though the log text says video, so
            // anything reading the payload must use that key.
            override fun onRequestSuccess(rewardedRequest: e_2, auctionResult: c_2) {
                continuation.resume(
                    BidderAdapterResponse(
                        // bid price of the auction result
                        price = (auctionResult as g1_2).c.toFloat(),
                        payload = mapOf("rewarded_request" to rewardedRequest),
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
