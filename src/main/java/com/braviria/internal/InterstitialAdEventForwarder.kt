package com.braviria.internal

import com.braviria.ads.AptError
import com.braviria.ads.InterstitialAdShowListener
import com.braviria.internal.mediation.ExtendedInterstitialAdShowListener

/**
 * Relays ad events to the public listener on the main thread; load and left-application events are
 * dropped.
 */
internal class InterstitialAdEventForwarder(
    private val ad: InterstitialAdImpl,
    private val listener: InterstitialAdShowListener
) : AdEventListener {
    override fun onAdLoaded() {}

    override fun onAdClicked() {
        runOnMainThread { listener.onAdClicked(ad) }
    }

    override fun onAdDisplayed() {
        runOnMainThread { listener.onAdDisplayed(ad) }
    }

    override fun onAdHidden() {
        runOnMainThread { listener.onAdHidden(ad) }
    }

    override fun onShowError(error: AptError) {
        runOnMainThread { listener.onAdDisplayFailed(ad, error) }
    }

    override fun onAdStarted() {
        // Started, ended and show-succeeded reach only listeners implementing the extended
        // interface; plain listeners never see them.
        if (listener is ExtendedInterstitialAdShowListener) {
            runOnMainThread { listener.onAdStarted() }
        }
    }

    override fun onAdEnded() {
        if (listener is ExtendedInterstitialAdShowListener) {
            runOnMainThread { listener.onAdEnded() }
        }
    }

    override fun onAdShowSucceeded() {
        if (listener is ExtendedInterstitialAdShowListener) {
            runOnMainThread { listener.onAdShowSucceeded() }
        }
    }

    override fun onAdLeftApplication() {}
}
