/*
 * Receives the outcome of the InterstitialAd.load call started in GoogleInterstitialAdapter.onLoad
 * and reports it. On success it stores the ad and notifies loaded. On failure it maps the
 * LoadAdError into AdapterLoadError.RequestFailed.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialLoadListener(
    private val adapter: GoogleInterstitialAdapter
) : InterstitialAdLoadCallback() {

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        // Stored before notifying, so an isReady check triggered by the loaded event already
        // returns true.
        adapter.interstitialAd = interstitialAd

        adapter.logger.info {
            GoogleAdsErrorMapper.describeResponseInfo(interstitialAd.responseInfo)
        }

        GoogleAdsErrorMapper.notifyLoaded(
            adapter,
            interstitialAd.responseInfo,
            adapter.logger,
            null
        )
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        adapter.logger.info {
            "onFailedToLoad ${loadAdError.code}"
        }

        // The Google message becomes errorName and its code becomes adapterCode. Nothing is
        // stored, so interstitialAd keeps its previous value.
        GoogleAdsErrorMapper.notifyLoadFailed(
            adapter,
            AdapterLoadError.RequestFailed(
                errorName = loadAdError.message,
                adapterCode = loadAdError.code
            ),
            adapter.logger
        )
    }
}
