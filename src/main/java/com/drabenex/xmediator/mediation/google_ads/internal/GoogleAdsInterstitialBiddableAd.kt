/*
 * Fetches a Google interstitial as a client-side bid and later shows it. getBids returns the
 * registry's response for the slot's bid ID when one exists. Otherwise it loads an ad on the main
 * dispatcher, suspends until the load callback resumes, and estimates an eCPM on the default
 * dispatcher. On success it keeps the ad, caches the response and returns it. The response's info
 * map carries this object itself under "google-ad". onShowed attaches AdFullScreenCallback before
 * showing, and onDestroy detaches it and drops the ad.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.withContext

internal class GoogleAdsInterstitialBiddableAd(
    private val context: Context,
    private val bidSlot: BidSlot,
    private val adRequestResolver: GoogleAdRequestBuilder,
    val logger: PrefixedLogger,
    private val ecpmCalculator: EcpmCalculator,
    private val mainCoroutineDispatcher: MainCoroutineDispatcher,
    private val bidCache: SAdRegistry?
) : InterstitialAdapter(), BidderAdapter {
    private var interstitialAd: InterstitialAd? = null

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        // A cache hit returns the stored response as is and starts no new load.
        val cacheResult = bidCache?.get(bidSlot.bidID)
        return if (cacheResult != null) {
            success(cacheResult)
        } else {
            requestNewAd()
        }
    }

    private suspend fun requestNewAd(): Either<AdapterLoadError, BidderAdapterResponse> {
        // The load starts on the main dispatcher, and wrapCallback suspends until AdLoadCallback
        // resumes the continuation with either an ad or an error.
        val loadResult = withContext(mainCoroutineDispatcher) {
            wrapCallback<Pair<InterstitialAd?, AdapterLoadError?>> { continuation ->
                InterstitialAd.load(
                    context,
                    bidSlot.sourceID,
                    adRequestResolver.build(),
                    AdLoadCallback(continuation)
                )
            }
        }

        val interstitialAd = loadResult.first
        return if (interstitialAd != null) {
            buildBidResponse(interstitialAd)
        } else {
            // A null ad with no error falls back to Unexpected; AdLoadCallback sets exactly one of
            // the two, so this branch is a guard.
            loadResult.second?.let { error(it) }
                ?: error(AdapterLoadError.Unexpected)
        }
    }

    private suspend fun buildBidResponse(
        ad: InterstitialAd
    ): Either<AdapterLoadError, BidderAdapterResponse> {
        // eCPM estimation runs on the default dispatcher, off the main thread.
        val ecpm = withContext(Dispatchers.Default) {
            ecpmCalculator.calculateInterstitialEcpm(ad)
        }
        // Only a priced ad is kept. When no eCPM can be estimated, the loaded ad is not stored,
        // isReady stays false, nothing is cached, and RequestFailed with code 100002 is returned.
        return if (ecpm != null) {
            interstitialAd = ad
            val adapterName = ad.responseInfo.resolveAdapterName()
            val bidInfo = BidderAdapterResponse(
                ecpm = ecpm.value,
                info = mutableMapOf<String, Any>(
                    "google-placement-id" to bidSlot.bidID,
                    "google-ad" to this
                ).apply {
                    // The sub-network entry is added only when the response info yields an adapter
                    // name.
                    if (adapterName != null) {
                        this["sub-network-name"] = adapterName
                    }
                },
                bidType = bidSlot.bidType
            )
            // Caching under the bid ID lets a later getBids for the same slot reuse this response
            // without loading again.
            bidCache?.set(bidSlot.bidID, bidInfo)
            success(bidInfo)
        } else {
            error(AdapterLoadError.RequestFailed(100002, errorName = "Could not estimate ecpm for ad."))
        }
    }

    /**
     * Returns true from the moment buildBidResponse stores a priced ad until onDestroy clears it.
     */
    override fun isReady(): Boolean = interstitialAd != null

    override fun onLoad() {
        loadListener?.onLoaded()
    }

    override fun onShowed(activity: Activity) {
        // The callback is set before show, so appearance and show-failure events reach this
        // object.
        interstitialAd?.fullScreenContentCallback = AdFullScreenCallback(this)
        interstitialAd?.show(activity)
    }

    override fun onDestroy() {
        interstitialAd?.fullScreenContentCallback = null
        interstitialAd = null
    }

    /**
     * Each callback resumes the continuation with a pair in which exactly one value is non-null.
     */
    private inner class AdLoadCallback(
        private val continuation: SafeContinuation<Pair<InterstitialAd?, AdapterLoadError?>>
    ) : InterstitialAdLoadCallback() {
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            logger.logInfo { "C2S Ad has been loaded!" }
            continuation.resume(Pair(first = interstitialAd, second = null))
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            logger.logInfo { "C2S AdMob Ad failed to load with error ${error.code} - ${error.message}." }
            continuation.resume(
                Pair(
                    first = null,
                    second = AdapterLoadError.RequestFailed(error.code, errorName = error.message)
                )
            )
        }
    }
}
