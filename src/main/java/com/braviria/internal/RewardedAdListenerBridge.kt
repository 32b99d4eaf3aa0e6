/*
 * Forwards ad show callbacks to the main thread. Each callback is wrapped in an invoker object
 * that holds this bridge, plus the error for failures, and posted through MainThread2.
 */
package com.braviria.internal

import com.braviria.ads.AptError
import com.braviria.ads.RewardedAd
import com.braviria.ads.RewardedAdShowListener

internal class RewardedAdListenerBridge(
    val ad: RewardedAd,
    val listener: RewardedAdShowListener,
): AdShowCallback {

    override fun onAdShown() {
        MainThread2.runOnMainThread(AdClickLambda(this))
    }

    override fun onAdDismissed() {
        MainThread2.runOnMainThread(AdDismissedInvoker(this))
    }

    override fun onAdClicked() {
        MainThread2.runOnMainThread(AdClickLambda(this))
    }

    override fun onAdShowFailed(error: AptError) {
        MainThread2.runOnMainThread(AdShowFailedInvoker(this, error))
    }
}
