/*
 * Forwards each full-screen event of a shown app open ad to AdProcessWrapper, logging it first
 * with the adapter's logger; GoogleAdsAppOpenAdapter.onShowed installs it on the loaded ad.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class GoogleAdsAppOpenCallback(private val adapter: GoogleAdsAppOpenAdapter) :
    FullScreenContentCallback() {
    override fun onAdClicked() {
        adapter.logger.logDebug { "onAdClicked" }
        AdProcessWrapper.notifyClicked(adapter, adapter.logger)
    }

    override fun onAdDismissedFullScreenContent() {
        adapter.logger.logDebug { "onAdDismissedFullScreenContent" }
        AdProcessWrapper.notifyDismissed(adapter, adapter.logger)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adapter.logger.logError { "onAdFailedToShowFullScreenContent: $adError" }
        AdProcessWrapper.notifyFailedToShow(
            adapter = adapter,
            error = AdapterShowError.ShowFailed(adError.code),
            logger = adapter.logger
        )
    }

    override fun onAdImpression() {
        adapter.logger.logDebug { "onAdImpression" }
        AdProcessWrapper.notifyNetworkImpression(
            adapter = adapter,
            logger = adapter.logger,
            isBidding = adapter.loadParams.isBidding
        )
    }

    override fun onAdShowedFullScreenContent() {
        adapter.logger.logDebug { "onAdShowedFullScreenContent" }
        AdProcessWrapper.notifyShowed(adapter, adapter.logger)
    }
}
