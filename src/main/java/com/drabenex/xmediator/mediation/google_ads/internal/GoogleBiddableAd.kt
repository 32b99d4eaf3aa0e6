/*
 * Turns a Google rewarded ad load into a bid for the mediation auction. getBids first returns any
 * bid the registry already holds for the slot. Otherwise loadAd starts the SDK load on the main
 * dispatcher, requestNewAd suspends until a load callback resumes it, and buildBidResponse
 * estimates the eCPM on the default dispatcher, keeps the ad in rewardedAd and registers the bid.
 * GoogleRewardedAdapter later checks and shows the stored rewardedAd.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.withContext

internal class GoogleBiddableAd(
    internal val context: Context,
    internal val bidSlot: BidSlot,
    private val adRequestResolver: GoogleAdRequestBuilder,
    private val logger: PrefixedLogger,
    private val ecpmCalculator: EcpmCalculator,
    private val mainDispatcher: MainCoroutineDispatcher,
    private val bidCache: AdSessionRegistry?
) : BidderAdapter {

    /**
     * Set only after a successful eCPM estimate; it stays null when the load or the estimate
     * fails, or when getBids returns a cached bid.
     */
    internal var rewardedAd: RewardedAd? = null

    private suspend fun buildBidResponse(
        rewardedAd: RewardedAd
    ): Either<AdapterLoadError, BidderAdapterResponse> {
        // A null estimate rejects the loaded ad with error 100002 and leaves rewardedAd unchanged.
        val calculatedEcpm = withContext(Dispatchers.Default) { ecpmCalculator(rewardedAd) }
        if (calculatedEcpm == null) {
            return error(
                AdapterLoadError.RequestFailed(
                    100002,
                    errorName = "Could not estimate ecpm for ad."
                )
            )
        }
        this@GoogleBiddableAd.rewardedAd = rewardedAd
        val responseInfo = rewardedAd.responseInfo
        val subNetworkName = responseInfo.resolveAdapterName()

        // The map carries this instance under google-ad, so the bid exposes the loaded ad;
        // sub-network-name is added only when the adapter name resolves.
        val adInfo = mutableMapOf<String, Any>(
            "google-placement-id" to bidSlot.bidID,
            "google-ad" to this
        )
        if (subNetworkName != null) {
            adInfo["sub-network-name"] = subNetworkName
        }
        val ad = BidderAdapterResponse(
            calculatedEcpm.value,
            adInfo,
            bidType = bidSlot.bidType
        )
        bidCache?.registerBid(
            placement = bidSlot.bidID,
            ad = ad
        )
        return success(ad)
    }

    /**
     * A registry hit skips the network load entirely; with no registry, every call loads.
     */
    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> =
        bidCache?.getBid(bidSlot.bidID)?.let { success(it) } ?: loadAd()

    private suspend fun loadAd(): Either<AdapterLoadError, BidderAdapterResponse> {
        // A null ad with a null error maps to AdapterLoadError.Unexpected.
        val (ad, loadError) = withContext(mainDispatcher) { requestNewAd() }
        if (ad == null) {
            return loadError?.let { error(it) } ?: error(AdapterLoadError.Unexpected)
        }
        return buildBidResponse(ad)
    }

    /**
     * onAdLoaded resumes with the ad, and onAdFailedToLoad logs and resumes with the converted
     * error.
     */
    private suspend fun requestNewAd(): Pair<RewardedAd?, AdapterLoadError?> =
        suspendCoroutine { continuation ->
            RewardedAd.load(
                context,
                bidSlot.bidID,
                adRequestResolver(bidSlot),
                object : RewardedAdLoadCallback() {

                    override fun onAdLoaded(ad: RewardedAd) {
                        continuation.resume(Pair(ad, null))
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        logger.logError { "#onAdFailedToLoad ${error.toLogString()}" }
                        continuation.resume(Pair(null, error.asAdError()))
                    }
                }
            )
        }
}
