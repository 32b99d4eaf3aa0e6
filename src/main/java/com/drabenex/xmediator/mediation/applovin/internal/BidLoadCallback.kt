/*
 * Turns banner load callbacks into the result of a suspended bid request. A successful load is
 * converted by toBidInfo and resumes the continuation, and a failure resumes it with the wrapped
 * error.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.applovin.mediation.MaxAd
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation

internal class BidLoadCallback(
    private val bidder: MaxBidRequester,
    private val continuation: SafeContinuation<Either<AdapterLoadError, MaxBidSuccess>>
) : AppLovinBanner.BannerLoadListener {

    /**
     * A successful conversion is stored on the bidder before resuming, so the bid is set once the
     * caller continues.
     */
    override fun onLoaded(ad: MaxAd) {
        toBidInfo(ad)
            .also { either -> if (either is Either.Success) bidder.bid = either.value }
            .let { continuation.resume(it) }
    }

    override fun onLoadFailed(error: AdapterLoadError.RequestFailed) {
        continuation.resume(error.error())
    }
}
