/*
 * Forwards an ad click to the bridge's show listener, passing the bridge's rewarded ad.
 */
package com.braviria.internal

internal class AdClickLambda(
    val rewardedAdBridge: RewardedAdListenerBridge,
) : Function0<Unit> {
    override fun invoke() {
        rewardedAdBridge.showListener.onAdClicked(rewardedAdBridge.rewardedAd)
    }
}
