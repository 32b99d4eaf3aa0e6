/*
 * Relays Google full-screen events for a bid-won interstitial to GoogleAdsErrorMapper, logging
 * each one first. GoogleInterstitialAdapterImpl.onShowed sets a new instance on the ad just before
 * calling show. Every report names that adapter, so the listeners held by that adapter receive the
 * events.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class GoogleAdsBiddableFullScreenCallback(
    private val adapter: GoogleInterstitialAdapterImpl
) : FullScreenContentCallback() {

    override fun onAdImpression() {
        adapter.logger.debug { "onAdImpression" }
        // The third argument is always false here, while GoogleAdsInterstitialCallback passes
        // loadParams.isRewarded in the same place.
        GoogleAdsErrorMapper.reportImpression(
            adapter,
            adapter.logger,
            false
        )
    }

    override fun onAdClicked() {
        adapter.logger.debug { "onAdClicked" }
        GoogleAdsErrorMapper.reportClicked(adapter, adapter.logger)
    }

    override fun onAdDismissedFullScreenContent() {
        adapter.logger.debug { "onAdDismissedFullScreenContent" }
        GoogleAdsErrorMapper.reportDismissed(adapter, adapter.logger)
    }

    override fun onAdShowedFullScreenContent() {
        adapter.logger.debug { "onAdShowedFullScreenContent" }
        GoogleAdsErrorMapper.reportShown(adapter, adapter.logger)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adapter.logger.error { "onAdFailedToShowFullScreenContent(${adError.message})" }
        // The show error keeps only the numeric Google code, and the message goes to the log
        // alone.
        GoogleAdsErrorMapper.reportShowFailed(
            adapter,
            AdapterShowError.ShowFailed(adapterCode = adError.code),
            adapter.logger
        )
    }
}
