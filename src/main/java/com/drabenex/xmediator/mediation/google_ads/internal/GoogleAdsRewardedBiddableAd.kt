/*
 * Acts as a bidder for a Google rewarded ad. getBids first looks up a stored response for the
 * slot's bidID; otherwise it loads a RewardedAd, estimates its ecpm on Dispatchers.Default and
 * turns the result into a BidderAdapterResponse. The loaded ad is kept in rewardedAd, and the
 * instance itself is placed in the response's external data. Successful responses are stored in
 * bidCache when one is given, so with a null cache every call loads again.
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
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.withContext

class GoogleAdsRewardedBiddableAd(
    private val context: Context,
    private val bidSlot: BidSlot,
    private val adRequestResolver: AdRequestResolver,
    private val logger: Logger,
    private val ecpmCalculator: EcpmExtractor,
    private val mainCoroutineDispatcher: MainCoroutineDispatcher,
    private val bidCache: BidResponseRegistry?,
) : BidderAdapter {

    /**
     * Set only after a successful ecpm estimate, and stays null when loading or estimation fails.
     */
    private var rewardedAd: RewardedAd? = null

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        // A previously stored response for this placement is served before requesting a new ad
        val cachedAd = bidCache?.bidResponses?.find(bidSlot.bidID)
        if (cachedAd != null) return success(cachedAd)
        return requestNewAd()
    }

    private suspend fun requestNewAd(): Either<AdapterLoadError, BidderAdapterResponse> {
        // BidAdLoadCallback resumes the continuation with a Pair that has one non-null side: (ad,
        // null) on success or (null, error) on failure. wrapCallback receives the main dispatcher,
        // and the ad request comes from adRequestResolver.
        val (rewardedAd, loadError) = wrapCallback<Pair<RewardedAd?, AdapterLoadError?>>(mainCoroutineDispatcher) { continuation ->
            adRequestResolver.resolve {
                RewardedAd.load(context, bidSlot.bidID, it, BidAdLoadCallback(this, continuation))
            }
        }

        // A loaded ad takes precedence over an error, and Unexpected only covers a Pair where both
        // sides are null.
        return when {
            rewardedAd != null -> estimateEcpm(rewardedAd)
            loadError != null -> error(loadError)
            else -> error(AdapterLoadError.Unexpected)
        }
    }

    private suspend fun estimateEcpm(rewardedAd: RewardedAd): Either<AdapterLoadError, BidderAdapterResponse> {
        // The estimate runs on Dispatchers.Default rather than on the dispatcher used for the
        // load.
        val rewardedEcpmCalculation = withContext(Dispatchers.Default) {
            ecpmCalculator.ecpm(rewardedAd)
        }

        return if (rewardedEcpmCalculation == null)
            // A null estimate fails the whole bid, so the ad is neither kept in rewardedAd nor
            // stored in the cache.
            error(AdapterLoadError.RequestFailed(100002, cause = "Could not estimate ecpm for ad."))
        else {
            this.rewardedAd = rewardedAd
            val networkName = rewardedAd.responseInfo.getSubNetworkName()
            // The map holds the placement id and this adapter under "google-ad". A
            // "sub-network-name" entry is added only when the response info reports one.
            val externalData = mutableMapOf("google-placement-id" to bidSlot.bidID, "google-ad" to this)
            if (networkName != null) externalData["sub-network-name"] = networkName
            val bidderResponse = BidderAdapterResponse(rewardedEcpmCalculation.value, externalData, bidType = bidSlot.bidType)
            // The response is stored under the same bidID that getBids searches, so the next call
            // returns it without loading again.
            bidCache?.bidResponses?.store(bidderResponse, bidSlot.bidID)
            success(bidderResponse)
        }
    }

    /**
     * Turns RewardedAd load results into the Pair that requestNewAd destructures. A load error
     * keeps the Google code and message in RequestFailed.
     */
    internal class BidAdLoadCallback(
        private val adapter: GoogleAdsRewardedBiddableAd,
        private val continuation: SafeContinuation<Pair<RewardedAd?, AdapterLoadError?>>
    ) : RewardedAdLoadCallback() {

        override fun onAdFailedToLoad(error: LoadAdError) {
            adapter.logger.info { "Rewarded ad: onAdFailedToLoad with error ${error.message}" }
            continuation.resume(Pair(null, AdapterLoadError.RequestFailed(error.code, cause = error.message)))
        }

        override fun onAdLoaded(ad: RewardedAd) {
            adapter.logger.info { "Rewarded ad [${ad.adUnitId}]: onAdLoaded" }
            continuation.resume(Pair(ad, null))
        }
    }
}
