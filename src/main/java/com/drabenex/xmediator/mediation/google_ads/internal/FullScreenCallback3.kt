/*
 * Forwards full-screen events of a shown app open ad to the owning adapter, logging each one
 * first: clicks, dismissal, show and show failure map one-to-one onto the adapter's notify
 * methods.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class FullScreenCallback3(private val adapter: GoogleAppOpenAdapter) : FullScreenContentCallback() {
    override fun onAdClicked() {
        adapter.logger.logDebug { "onAdClicked" }
        adapter.notifyClicked(adapter.logger)
    }

    override fun onAdDismissedFullScreenContent() {
        adapter.logger.logDebug { "onAdDismissedFullScreenContent" }
        adapter.notifyDismissed(adapter.logger)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        with(adapter) {
            logger.logError { "onAdFailedToShowFullScreenContent: ${adError.message}" }
            notifyFailedToShow(
                AdapterShowError.ShowFailed(adError.code),
                logger
            )
        }
    }

    override fun onAdImpression() {
        with(adapter) {
            logger.logDebug { "onAdImpression" }
            // Reports the network's own impression with the load's impression parameters; the paid
            // impression with its value is sent separately by the adapter's paid-event listener.
            notifyNetworkImpression(logger, loadParams.impressionParams)
        }
    }

    override fun onAdShowedFullScreenContent() {
        adapter.logger.logDebug { "onAdShowedFullScreenContent" }
        adapter.notifyShowed(adapter.logger)
    }
}
