/*
 * Relays Google ad-view listener events to the state held in GoogleNativeAdapter2. A load failure
 * clears the loaded flag and reports a RequestFailed error. Clicks always go to the show listener,
 * while impressions go there only for non-bidding loads. Closed, loaded, opened and swipe-click
 * events are only logged, so a successful load is not reported from here.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * A class to notify listeners about an ad's lifecycle events from google
 */
internal class GoogleAdsAdListener(private val adState: GoogleNativeAdapter2) : AdListener() {
    override fun onAdClosed() {
        adState.logger.logDebug { "onAdClosed" }
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // The flag is cleared before notifying, so any code that reacts to the failure already
        // sees the ad as not loaded.
        adState.loaded = false

        adState.logger.logInfo { "onUnifiedNativeAdFailedToLoad - $adError" }
        XMediatorLogger.info(Category.googleAdsNative) { "onUnifiedNativeAdFailedToLoad - $adError" }

        // The Google error's code and message become the load error's code and name.
        adState.notifyFailedToLoad(
            AdapterLoadError.RequestFailed(adError.code, errorName = adError.message),
            adState.logger
        )
    }

    override fun onAdLoaded() {
        adState.logger.logDebug { "onAdLoaded" }
    }

    override fun onAdOpened() {
        adState.logger.logDebug { "onAdOpened" }
    }

    override fun onAdClicked() {
        adState.logger.logDebug { "onAdClicked" }
        // The listener is read once into a local, so the null check and the call use the same
        // listener even if the field is reassigned meanwhile.
        val showListener = adState.showListener
        if (showListener != null) {
            showListener.onClicked()
        } else {
            adState.logger.logMissingShowListener("onClicked")
        }
    }

    override fun onAdImpression() {
        adState.logger.logInfo { "onAdImpression" }
        // Bidding ads do not report the network impression here.
        if (adState.loadParams.bidding) return
        val showListener = adState.showListener
        if (showListener != null) {
            showListener.onNetworkImpression()
        } else {
            adState.logger.logMissingShowListener("onNetworkImpression")
        }
    }

    override fun onAdSwipeGestureClicked() {
        adState.logger.logDebug { "onAdSwipeGestureClicked" }
    }

}
