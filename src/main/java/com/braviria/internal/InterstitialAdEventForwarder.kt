/*
 * Relays ad show callbacks for one interstitial ad to its show listener, always on the main thread
 * and always passing the same ad instance. Started, ended and show-succeeded events reach the
 * listener only when it also implements ExtendedInterstitialAdShowListener; opened and
 * left-application events are dropped.
 */
package com.braviria.internal

import com.braviria.ads.AptError
import com.braviria.ads.InterstitialAdShowListener
import com.braviria.internal.mediation.ExtendedInterstitialAdShowListener

internal class InterstitialAdEventForwarder(
    private val ad: InterstitialAdImpl,
    private val listener: InterstitialAdShowListener
) : AdShowCallback {
    override fun onOpened() {}

    override fun onClicked() {
        AppExecutors.runOnMainThread { listener.onAdClicked(ad) }
    }

    override fun onDisplayed() {
        AppExecutors.runOnMainThread { listener.onAdDisplayed(ad) }
    }

    override fun onHidden() {
        AppExecutors.runOnMainThread { listener.onAdHidden(ad) }
    }

    override fun onDisplayFailed(error: AptError) {
        AppExecutors.runOnMainThread { listener.onAdDisplayFailed(ad, error) }
    }

    override fun onStarted() {
        // The type check runs on the calling thread, and the smart cast lets the posted lambda
        // call the extended methods without a further cast.
        if (listener is ExtendedInterstitialAdShowListener) {
            AppExecutors.runOnMainThread { listener.onAdStarted() }
        }
    }

    override fun onEnded() {
        if (listener is ExtendedInterstitialAdShowListener) {
            AppExecutors.runOnMainThread { listener.onAdEnded() }
        }
    }

    override fun onShowSucceeded() {
        if (listener is ExtendedInterstitialAdShowListener) {
            AppExecutors.runOnMainThread { listener.onAdShowSucceeded() }
        }
    }

    override fun onLeftApplication() {}
}
