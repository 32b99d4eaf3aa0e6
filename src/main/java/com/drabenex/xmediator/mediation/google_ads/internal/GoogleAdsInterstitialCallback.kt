/*
 * Relays the full-screen events of a GoogleAdsInterstitialAdapter to GoogleAdsErrorMapper and logs
 * each event before its report. Listeners on that adapter therefore see the impression, click,
 * show, dismissal and show failure of the ad.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * FullScreenContentCallback for Google Ads interstitials.
 */
internal class GoogleAdsInterstitialCallback(
    private val adapter: GoogleAdsInterstitialAdapter
) : FullScreenContentCallback() {

    override fun onAdImpression() {
        adapter.logger.debug { "onAdImpression" }
        // Unlike the bid-won callback, the flag passed with the impression comes from the
        // isRewarded value in the adapter's load parameters, so it follows how the ad was loaded.
        GoogleAdsErrorMapper.reportImpression(adapter, adapter.logger, adapter.loadParams.isRewarded)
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
        // The AdError message goes only to the error log, and the report carries just its numeric
        // code.
        GoogleAdsErrorMapper.reportShowFailed(
            adapter,
            AdapterShowError.ShowFailed(adapterCode = adError.code),
            adapter.logger
        )
    }
}
