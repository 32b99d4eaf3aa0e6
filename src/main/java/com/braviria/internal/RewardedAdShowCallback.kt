/*
 * Adapts internal show events to a public rewarded-ad listener, posting each forwarded event to
 * the main thread and passing the ad instance where the listener method takes it. onEnded,
 * onShowSucceeded and onStarted reach only listeners that implement the extended interface, and
 * onOpened is dropped.
 */
package com.braviria.internal

import com.braviria.ads.AptError
import com.braviria.ads.RewardedAdShowListener
import com.braviria.internal.mediation.ExtendedRewardedAdShowListener

internal class RewardedAdShowCallback(
    private val ad: RewardedAdImpl,
    private val listener: RewardedAdShowListener,
) : AdShowCallback {
    override fun onOpened() = Unit

    override fun onClicked() {
        AppExecutors.runOnMainThread { listener.onAdClicked(ad) }
    }

    override fun onDisplayed() {
        AppExecutors.runOnMainThread { listener.onAdDisplayed(ad) }
    }

    override fun onEnded() {
        // The type check smart-casts the listener so the extended methods can be called; a plain
        // listener gets nothing for this event.
        if (listener is ExtendedRewardedAdShowListener) {
            AppExecutors.runOnMainThread { listener.onAdEnded() }
        }
    }

    override fun onShowSucceeded() {
        if (listener is ExtendedRewardedAdShowListener) {
            AppExecutors.runOnMainThread { listener.onAdShowSucceeded() }
        }
    }

    override fun onStarted() {
        if (listener is ExtendedRewardedAdShowListener) {
            AppExecutors.runOnMainThread { listener.onAdStarted() }
        }
    }

    override fun onRewarded() {
        AppExecutors.runOnMainThread { listener.onRewarded(ad) }
    }

    override fun onHidden() {
        AppExecutors.runOnMainThread { listener.onAdHidden(ad) }
    }

    override fun onDisplayFailed(error: AptError) {
        AppExecutors.runOnMainThread { listener.onAdDisplayFailed(ad, error) }
    }
}
