/*
 * Relays full-screen content events of a rewarded ad to the shared report functions for a
 * GoogleRewardedAdapter, logging each event before delegating with the adapter and its logger.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class AltFullScreenCallback(private val adapter: GoogleRewardedAdapter) : FullScreenContentCallback() {

    override fun onAdClicked() {
        adapter.logger.debug { "Rewarded ad: onAdClicked" }

        reportClicked(adapter, adapter.logger)
    }

    override fun onAdDismissedFullScreenContent() {
        adapter.logger.debug { "Rewarded ad: onAdDismissedFullScreenContent" }

        reportDismissed(adapter, adapter.logger)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adapter.logger.error {
            "Rewarded ad: " +
                "onAdFailedToShowFullScreenContent (${adError.code}): ${adError.message}"
        }
        // A show failure keeps only the Google error code in ShowFailed, and the message is only
        // logged.
        reportShowFailed(adapter, AdapterShowError.ShowFailed(adError.code), adapter.logger)
    }

    override fun onAdImpression() {
        adapter.logger.debug { "Rewarded ad: onAdImpression" }

        // Unlike AdapterFullScreenCallback, this class always passes false as the impression flag
        // instead of reading it from load parameters.
        reportImpression(adapter, adapter.logger, false)
    }

    override fun onAdShowedFullScreenContent() {
        adapter.logger.debug { "Rewarded ad: onAdShowedFullScreenContent" }

        reportShowed(adapter, adapter.logger)
    }
}
