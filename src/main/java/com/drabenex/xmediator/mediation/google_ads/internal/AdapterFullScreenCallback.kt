/*
 * Forwards Google full-screen content events of a rewarded ad to the shared report functions for a
 * GoogleAdsRewardedAdapter, logging each event before it is reported. Every callback passes the
 * adapter and its logger along. Only the impression report also depends on the adapter's load
 * parameters.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class AdapterFullScreenCallback(private val adapter: GoogleAdsRewardedAdapter) : FullScreenContentCallback() {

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
        // The Google error code is carried into AdapterShowError.ShowFailed, while the error
        // message only reaches the log.
        reportShowFailed(adapter, AdapterShowError.ShowFailed(adError.code), adapter.logger)
    }

    override fun onAdImpression() {
        adapter.logger.debug { "Rewarded ad: onAdImpression" }
        // The reportImpressions flag from the adapter's load parameters is handed to
        // reportImpression, which decides how the impression is reported further.
        reportImpression(adapter, adapter.logger, adapter.loadParams.reportImpressions)
    }

    override fun onAdShowedFullScreenContent() {
        adapter.logger.debug { "Rewarded ad: onAdShowedFullScreenContent" }
        reportShowed(adapter, adapter.logger)
    }
}
