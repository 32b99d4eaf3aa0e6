/*
 * Loads a Max interstitial as a bid: requestBid installs a listener tied to its continuation,
 * starts the load, and suspends until the listener resumes with the outcome.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.wrapCallback
import kotlin.coroutines.coroutineContext

/**
 * Max Interstitial Ad Loader.
 */
internal class InterstitialAdLoader2(
    val maxInterstitial: MaxInterstitial
) : BidRequester {
    /**
     * Only the listener assigns this, and only on success, so a failed load leaves any earlier
     * value in place.
     */
    var loadedAd: MaxBidSuccess? = null

    override suspend fun requestBid(): Either<AdapterLoadError, MaxBidSuccess> = wrapCallback(coroutineContext) { continuation ->
        maxInterstitial.adListener = InterstitialLoadListener(this, continuation)
        maxInterstitial.loadAd()
    }

}
