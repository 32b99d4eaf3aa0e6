/*
 * Relays an interstitial ad's full-screen content events to the adapter's listeners through
 * AdEventUtils, logging each event with the adapter's logger first.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class FullScreenCallback(private val adapter: GoogleAdsInterstitialAdapter3) : FullScreenContentCallback() {
    override fun onAdClicked() {
        adapter.logger.logDebug { "onAdClicked" }
        AdEventUtils.notifyClicked(adapter, adapter.logger)
    }

    override fun onAdDismissedFullScreenContent() {
        adapter.logger.logDebug { "onAdDismissedFullScreenContent" }
        AdEventUtils.notifyDismissed(adapter, adapter.logger)
    }

    /**
     * The SDK error is reduced to its numeric code inside ShowFailed, so the full error text
     * appears only in the log line above.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adapter.logger.logError { "onAdFailedToShowFullScreenContent: $adError" }
        AdEventUtils.notifyFailedToShow(adapter, AdapterShowError.ShowFailed(adError.code), adapter.logger)
    }

    /**
     * Passes the adapter's skipNetworkImpression load flag so AdEventUtils can decide whether this
     * impression is reported.
     */
    override fun onAdImpression() {
        adapter.logger.logDebug { "onAdImpression" }
        AdEventUtils.notifyNetworkImpression(adapter, adapter.logger, adapter.loadParams.skipNetworkImpression)
    }

    override fun onAdShowedFullScreenContent() {
        adapter.logger.logDebug { "onAdShowedFullScreenContent" }
        AdEventUtils.notifyShowed(adapter, adapter.logger)
    }
}
