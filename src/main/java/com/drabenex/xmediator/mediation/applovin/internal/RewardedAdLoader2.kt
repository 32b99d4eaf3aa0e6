/*
 * Loads a Max rewarded ad as a bid: requestBid attaches a listener bound to its continuation,
 * starts the load, and suspends until that listener resumes with the outcome.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.wrapCallback
import kotlin.coroutines.coroutineContext

/**
 * Max Rewarded AdType Loader.
 */
internal class RewardedAdLoader2(
    val maxRewarded: RewardedAdInstance
) : BidRequester {
    /**
     * Holds the last successful bid; only the listener writes it, and failures do not clear it.
     */
    var loadedAd: MaxBidSuccess? = null

    override suspend fun requestBid(): Either<AdapterLoadError, MaxBidSuccess> = wrapCallback(coroutineContext) { continuation ->
        maxRewarded.loadListener = RewardedLoadListener(this, continuation)
        maxRewarded.loadAd()
    }
}
