/*
 * Receives Google Mobile Ads interstitial load results and reports them through the owning
 * adapter. On success the ad is stored on the adapter first. If the load params are
 * impression-aware, an eCPM estimate is computed on the IO dispatcher inside a Main-dispatcher
 * scope kept in adapter.ecpmScope, then reported as an eCPM value or as an error. Otherwise the
 * load is reported at once with a null eCPM. A failed load is turned into RequestFailed using
 * Google's code and message.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GoogleAdsInterstitialLoadCallback(
    val adapter: GoogleAdsInterstitialAdapter
) : InterstitialAdLoadCallback() {

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        // Stored before anything is reported, so the adapter already holds the ad when its
        // listeners are notified.
        adapter.interstitialAd = interstitialAd
        adapter.logger.info { "onAdLoaded: $interstitialAd" }
        if (adapter.loadParams.networkImpressionAware) {
            // The scope is kept on the adapter, so the launched estimation coroutine stays
            // reachable from it.
            CoroutineScope(Dispatchers.Main).let {
                adapter.ecpmScope = it
                it.launch {
                    // The calculation runs off the main thread. Because also returns its receiver,
                    // the elvis branch fires only when run() yields null, which reports adapter
                    // code 100002.
                    withContext(Dispatchers.IO) {
                        InterstitialEcpmCalculation(
                            adapter.ecpmExtractor, interstitialAd
                        ).run()
                    }?.also {
                        reportEcpm(
                            adapter = adapter,
                            responseInfo = interstitialAd.responseInfo,
                            logger = adapter.logger,
                            ecpm = it.value
                        )
                    } ?: reportError(
                        adapter,
                        AdapterLoadError.RequestFailed(
                            adapterCode = 100002,
                            errorName = "Could not estimate ecpm for ad."
                        ),
                        adapter.logger
                    )
                }
            }
        } else {
            // Without impression awareness no estimate is made, and the report happens
            // synchronously on the callback's thread.
            reportEcpm(
                adapter = adapter,
                responseInfo = interstitialAd.responseInfo,
                logger = adapter.logger,
                ecpm = null
            )
        }
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        adapter.logger.info { "onAdFailedToLoad for $adapter: ${error.message}" }
        // Google's error code becomes adapterCode and its message becomes errorName, unchanged.
        reportError(
            adapter = adapter,
            adapterLoadError = AdapterLoadError.RequestFailed(
                adapterCode = error.code,
                errorName = error.message
            ),
            logger = adapter.logger
        )
    }

}
