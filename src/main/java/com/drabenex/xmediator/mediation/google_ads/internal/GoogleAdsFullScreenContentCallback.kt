/*
 * Forwards the Google Mobile Ads full-screen lifecycle events for one interstitial to
 * `AdProcessWrapper`, passing the owning adapter as dispatcher. Each SDK callback maps to exactly
 * one notify call, and each first logs the event through `adapter.logger`.
 * `GoogleAdsInterstitialAdapter.onShowed` installs an instance just before calling `show`, so
 * events arrive only for ads shown that way.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class GoogleAdsFullScreenContentCallback(private val adapter: GoogleAdsInterstitialAdapter) : FullScreenContentCallback() {

     override fun onAdClicked() {
        adapter.logger.logDebug { "onAdClicked" }
        AdProcessWrapper.notifyClicked(
            dispatcher = adapter,
            logger = adapter.logger
        )
    }

    override fun onAdDismissedFullScreenContent() {
        adapter.logger.logDebug { "onAdDismissedFullScreenContent" }
        AdProcessWrapper.notifyDismissed(
            dispatcher = adapter,
            logger = adapter.logger
        )
    }

    /**
     * Only the SDK's numeric code is forwarded, as `adapterCode`; the rest of `AdError` appears
     * only in the error-level log.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adapter.logger.logError { "onAdFailedToShowFullScreenContent: $adError" }
        AdProcessWrapper.notifyFailedToShow(
            dispatcher = adapter,
            error = AdapterShowError.ShowFailed(adapterCode = adError.code),
            logger = adapter.logger
        )
    }

    /**
     * The adapter's `loadParams.networkImpressionAware` flag goes along with the impression, so
     * how the impression is treated follows the load parameters.
     */
    override fun onAdImpression() {
        adapter.logger.logDebug { "onAdImpression" }
        AdProcessWrapper.notifyNetworkImpression(
            dispatcher = adapter,
            logger = adapter.logger,
            networkImpressionAware = adapter.loadParams.networkImpressionAware
        )
    }

    override fun onAdShowedFullScreenContent() {
        adapter.logger.logDebug { "onAdShowedFullScreenContent" }
        AdProcessWrapper.notifyShowed(
            dispatcher = adapter,
            logger = adapter.logger
        )
    }
}
