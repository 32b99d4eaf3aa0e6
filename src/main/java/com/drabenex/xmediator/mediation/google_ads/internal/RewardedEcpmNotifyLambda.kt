/*
 * Computes a rewarded ad's eCPM on Dispatchers.Default through RewardedEcpmLambda with the owner's
 * calculator. Back on the caller's context, it reports the load through AdEventUtils, passing the
 * value, or null when no eCPM was produced.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.rewarded.RewardedAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RewardedEcpmNotifyLambda(
    private val owner: GoogleAdsRewardedAdapter2,
    private val ad: RewardedAd,
) {
    suspend operator fun invoke() {
        val ecpm =
            withContext(Dispatchers.Default) {
                RewardedEcpmLambda(
                    owner.ecpmCalculator,
                    ad,
                )()
            }

        AdEventUtils.notifyLoaded(
            owner,
            ad.responseInfo,
            owner.logger,
            ecpm?.value,
        )
    }
}
