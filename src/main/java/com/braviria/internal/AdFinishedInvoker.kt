/*
 * Runs as a no-argument function that tells the bridge's show listener its rewarded ad finished.
 */
package com.braviria.internal

internal class AdFinishedInvoker(val ad: RewardedAdListenerBridge) :
    kotlin.jvm.functions.Function0<kotlin.Unit> {

    override fun invoke() {
        ad.showListener.onAdFinished(ad.rewardedAd)
    }
}
