/*
 * Relays full-screen events of a shown Google interstitial to the mediation layer.
 * GoogleInterstitialAdapter.onShowed registers one instance per show. Each callback logs through
 * the adapter's logger and forwards the event, with the adapter, to the matching
 * GoogleAdsErrorMapper notifier.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialFullScreenListener(
    private val adapter: GoogleInterstitialAdapter
) : FullScreenContentCallback() {
    override fun onAdClicked() {
        adapter.logger.debug { "Event: onAdClicked" }

        GoogleAdsErrorMapper.notifyClicked(adapter, adapter.logger)
    }

    override fun onAdDismissedFullScreenContent() {
        adapter.logger.debug { "Event: onAdDismissedFullScreenContent" }

        GoogleAdsErrorMapper.notifyDismissed(adapter, adapter.logger)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adapter.logger.error {
            "onAdFailedToShowFullScreenContent " + "Event: onAdFailedToShowFullScreenContent -> $adError"
        }

        // Only the Google error code is carried into ShowFailed; the full AdError appears only in
        // the error log.
        GoogleAdsErrorMapper.notifyShowFailed(
            adapter,
            AdapterShowError.ShowFailed(adapterCode = adError.code),
            adapter.logger
        )
    }

    override fun onAdImpression() {
        adapter.logger.debug { "Event: onAdImpression" }

        // Impression details come from the adapter's load parameters, not from the ad.
        GoogleAdsErrorMapper.notifyImpression(adapter, adapter.logger, adapter.loadParams.impressionInfo)
    }

    override fun onAdShowedFullScreenContent() {
        adapter.logger.debug { "Event: onAdShowedFullScreenContent" }

        GoogleAdsErrorMapper.notifyShowed(adapter, adapter.logger)
    }
}
