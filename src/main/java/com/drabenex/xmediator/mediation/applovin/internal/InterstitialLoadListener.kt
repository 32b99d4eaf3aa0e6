/*
 * Turns Max interstitial load callbacks into the result of a pending requestBid, storing a
 * successful bid on the owning loader before resuming the waiting call.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.applovin.mediation.MaxAd
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation

/**
 * Listener for Max Interstitial AdType load events.
 */
internal class InterstitialLoadListener(
    private val owner: InterstitialAdLoader2,
    private val continuation: SafeContinuation<Either<AdapterLoadError, MaxBidSuccess>>
) : MaxInterstitial.AdCallback {

    override fun onLoaded(ad: MaxAd) {
        val result = ad.toBidInfo()
        // toBidInfo can itself fail; that error is forwarded as is and loadedAd is left alone.
        if (result is Either.Success) {
            // Assigned before resume so loadedAd is already set when requestBid returns to its
            // caller.
            owner.loadedAd = result.value
        }
        continuation.resume(result)
    }

    override fun onFailed(error: AdapterLoadError.RequestFailed) {
        // error() wraps the RequestFailed value as an Either error for the waiting call.
        continuation.resume(error.error())
    }
}
