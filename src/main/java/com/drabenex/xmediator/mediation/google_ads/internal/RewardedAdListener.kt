/*
 * Routes a rewarded ad's paid events and reward callbacks to the GoogleAdsRewardedAdapter2 that
 * owns it. Paid events are logged and handed to the shared paid-event helper along with the
 * adapter's reporting flag.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.cmp.SharedLogMessage
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

internal class RewardedAdListener(private val rewardedAdHolder: GoogleAdsRewardedAdapter2) :
    OnUserEarnedRewardListener, OnPaidEventListener {

    override fun onPaidEvent(adValue: AdValue) {
        val logger = rewardedAdHolder.logger
        logger.logDebug(PaidEventLogMessage(adValue, 4))
        AdEventUtils.notifyPaidEvent(
            adHolder = rewardedAdHolder,
            logger = logger,
            shouldReport = rewardedAdHolder.loadParams.reportPaidEvents,
            adValue = adValue
        )
    }

    /**
     * The reward reaches the adapter's current reward listener only if one is set; otherwise the
     * call is logged as unhandled, and the reward is not kept for later.
     */
    override fun onUserEarnedReward(it: RewardItem) {
        rewardedAdHolder.logger.logDebug(SharedLogMessage(29))
        val logger = rewardedAdHolder.logger
        val listener = rewardedAdHolder.rewardListener
        if (listener != null) {
            listener.onEarnReward()
        } else {
            AdEventUtils.logUnhandled(logger, "onEarnReward")
        }
    }
}
