/*
 * Forwards each full-screen event of a shown rewarded ad to AdProcessWrapper after logging it;
 * GoogleAdsRewardedAdapter installs it on the loaded ad just before show.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class GoogleAdsRewardedCallback(private val owner: GoogleAdsRewardedAdapter) : FullScreenContentCallback() {
    override fun onAdClicked() {
        owner.logger.logDebug { "onAdClicked" }
        AdProcessWrapper.notifyClicked(owner, owner.logger)
    }

    override fun onAdDismissedFullScreenContent() {
        owner.logger.logDebug { "onAdDismissedFullScreenContent" }
        AdProcessWrapper.notifyDismissed(owner, owner.logger)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        owner.logger.logError { "onAdFailedToShowFullScreenContent: $adError" }
        AdProcessWrapper.notifyFailedToShow(
            adapter = owner,
            error = AdapterShowError.ShowFailed(adError.code),
            logger = owner.logger
        )
    }

    override fun onAdImpression() {
        owner.logger.logDebug { "onAdImpression" }
        // The adapter's bidding flag travels with the impression notification.
        AdProcessWrapper.notifyNetworkImpression(owner, owner.logger, owner.loadParams.isBidding)
    }

    override fun onAdShowedFullScreenContent() {
        owner.logger.logDebug { "onAdShowedFullScreenContent" }
        AdProcessWrapper.notifyShowed(owner, owner.logger)
    }
}
