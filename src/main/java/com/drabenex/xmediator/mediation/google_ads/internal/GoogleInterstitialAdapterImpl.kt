/*
 * Serves a Google interstitial as a bidder. getBids reuses a response cached under the slot's
 * bidID, or it loads a fresh ad on the main dispatcher and then estimates its ecpm on
 * Dispatchers.Default. Only a priced ad is kept in the ad field. isReady, onShowed and onDestroy
 * all act on that field, so show needs an earlier successful load on this instance.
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
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.withContext

internal class GoogleInterstitialAdapterImpl(
    private val context: Context,
    private val bidSlot: BidSlot,
    private val adRequestResolver: AdRequestResolver,
    internal val logger: GoogleAdsLogger,
    private val ecpmCalculator: EcpmExtractor,
    private val mainCoroutineDispatcher: MainCoroutineDispatcher,
    private val bidResponseStore: GoogleBidResponseStore?
) : InterstitialAdapter(), BidderAdapter {

    /**
     * This field is set only after a successful ecpm estimate, and null means not ready.
     */
    private var ad: InterstitialAd? = null

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        // A cached hit returns without a network call and without setting ad, so readiness still
        // depends on an earlier load.
        return bidResponseStore?.bidResponses?.fetch(bidSlot.bidID)?.success()
            ?: requestNewAd()
    }

    override fun isReady(): Boolean = ad != null

    override fun onDestroy() {
        ad?.fullScreenContentCallback = null
        ad = null
    }

    override fun onLoad() {
        loadListener?.onLoaded()
    }

    override fun onShowed(activity: Activity) {
        // A fresh callback is set right before each show, so every full-screen event is reported
        // against this adapter.
        ad?.fullScreenContentCallback = GoogleAdsBiddableFullScreenCallback(this)
        ad?.show(activity)
    }

    private suspend fun requestNewAd(): Either<AdapterLoadError, BidderAdapterResponse> {
        val (ad, error) = getAdFromGoogleNetwork()
        // A null ad with no error still fails and falls back to AdapterLoadError.Unexpected.
        if (ad == null) {
            return (error ?: AdapterLoadError.Unexpected).error()
        }
        return calculateEcpm(ad)
    }

    private suspend fun calculateEcpm(ad: InterstitialAd): Either<AdapterLoadError, BidderAdapterResponse> =
        withContext(Dispatchers.Default) {
            ecpmCalculator.calculate(ad)
        }?.let { ecpm ->
            this@GoogleInterstitialAdapterImpl.ad = ad
            val subNetwork = ResponseInfoParser.subNetworkName(ad.responseInfo)
            // The response carries this adapter itself under google-ad and is stored back under
            // bidID when a store exists.
            BidderAdapterResponse(
                ecpm = ecpm.value,
                customParameters = mutableMapOf(
                    "google-placement-id" to bidSlot.bidID,
                    "google-ad" to this@GoogleInterstitialAdapterImpl
                ).apply {
                    // The sub-network key is added only when the response info yields a name.
                    subNetwork?.let { put("sub-network-name", subNetwork) }
                },
                bidType = bidSlot.bidType,
            ).also { bidResponseStore?.bidResponses?.store(it, bidSlot.bidID) }
                .success()
        }
            ?: AdapterLoadError.RequestFailed(
                100002,
                errorName = "Could not estimate ecpm for ad."
            ).error()

    private suspend fun getAdFromGoogleNetwork() =
        wrapCallback<Pair<InterstitialAd?, AdapterLoadError?>>(mainCoroutineDispatcher) { continuation ->
            adRequestResolver.resolve { adRequest ->
                InterstitialAd.load(
                    context,
                    bidSlot.bidID,
                    adRequest,
                    GoogleAdsBiddableLoadCallback(
                        this@GoogleInterstitialAdapterImpl,
                        SafeContinuation(continuation)
                    )
                )
            }
        }
}
