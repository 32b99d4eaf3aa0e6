/*
 * Forwards Google full-screen content events for a shown interstitial to the owning
 * GoogleAdsInterstitialBiddableAd. Each event is logged through the owner's logger and then passed
 * to the owner's matching notify method. The owner attaches an instance just before showing and
 * detaches it on destroy, so events arrive only between those two calls.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class AdFullScreenCallback(
    private val owner: GoogleAdsInterstitialBiddableAd
) : FullScreenContentCallback() {
    override fun onAdClicked() {
        owner.logger.logDebug { "onAdClicked" }
        owner.notifyClicked(owner.logger)
    }

    override fun onAdDismissedFullScreenContent() {
        owner.logger.logDebug { "fullscreenContent - Closed by user" }
        owner.notifyDismissed(owner.logger)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        owner.logger.logError { "fullscreenContent - failed $adError" }
        // Only the numeric code of the Google error reaches the show error; its full description
        // goes to the log above and nowhere else.
        owner.notifyFailedToShow(AdapterShowError.ShowFailed(adapterCode = adError.code), owner.logger)
    }

    override fun onAdImpression() {
        owner.logger.logDebug { "onAdImpression" }
        // The same false flag is passed for every impression; its effect is decided by
        // notifyNetworkImpression.
        owner.notifyNetworkImpression(owner.logger, false)
    }

    override fun onAdShowedFullScreenContent() {
        owner.logger.logDebug { "fullscreenContent - Appeared" }
        owner.notifyShown(owner.logger)
    }
}
