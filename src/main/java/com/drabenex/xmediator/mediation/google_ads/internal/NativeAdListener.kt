/*
 * Receives lifecycle events for a native ad loaded by GoogleNativeAdapter and forwards failures,
 * impressions and clicks to it, reading its listeners at call time.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

internal class NativeAdListener(private val adapter: GoogleNativeAdapter) : AdListener() {

    /**
     * Clears the loaded flag so isReady reports false, then logs to both the adapter logger and
     * the shared Google Ads category before reporting a RequestFailed with the SDK code and
     * message.
     */
    override fun onAdFailedToLoad(adError: LoadAdError) {
        adapter.loaded = false
        adapter.logger.logInfo { "onAdFailedToLoad: $adError" }
        XMediatorLogger.info(googleAdsCategory) { "onAdFailedToLoad: $adError" }
        AdEventUtils.notifyFailedToLoad(adapter, AdapterLoadError.RequestFailed(adError.code, errorName = adError.message), adapter.logger)
    }

    override fun onAdImpression() {
        adapter.logger.logInfo { "onAdImpression" }
        // When the load params ask to skip network impressions, the event is dropped entirely and
        // is not even logged as a missing listener.
        if (adapter.loadParams.skipNetworkImpression) return
        val listener = adapter.showListener
        if (listener != null) {
            listener.onNetworkImpression()
            return
        }
        AdEventUtils.logMissingListener(adapter.logger, "onNetworkImpression")
    }

    override fun onAdClicked() {
        adapter.logger.logDebug { "onAdClicked" }
        val listener = adapter.showListener
        if (listener != null) {
            listener.onClicked()
            return
        }
        AdEventUtils.logMissingListener(adapter.logger, "onClicked")
    }

    override fun onAdClosed() {
        adapter.logger.logDebug { "onAdClosed" }
    }

    override fun onAdOpened() {
        adapter.logger.logDebug { "onAdOpened" }
    }

    override fun onAdSwipeGestureClicked() {
        adapter.logger.logDebug { "onAdSwipeGestureClicked" }
    }

    /**
     * Only logs; the NativeAd itself arrives through the forNativeAd listener registered in load.
     */
    override fun onAdLoaded() {
        adapter.logger.logDebug { "onAdLoaded" }
    }
}
