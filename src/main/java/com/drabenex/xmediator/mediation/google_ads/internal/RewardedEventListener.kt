/*
 * Listener for a shown rewarded ad that relays two SDK events to the adapter. An earned reward
 * goes to the adapter's rewardListener, or is logged as missing when none is set. A paid event is
 * passed, together with the load parameters' revenue info, to onHandleRevenueEvent.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.cmp.IndexedLogMessage
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

internal class RewardedEventListener(val adapter: GoogleAdsRewardedAdAdapter) :
    OnUserEarnedRewardListener, OnPaidEventListener {

    override fun onUserEarnedReward(it: RewardItem) {
        with(adapter) {
            logger.debug(IndexedLogMessage(29))
            // The listener is read once into a local so that the null check and the call both see
            // the same value.
            val listener = rewardListener
            if (listener != null) {
                listener.onEarnReward()
            } else {
                logMissingListener(logger, "onEarnReward")
            }
        }

    }

    override fun onPaidEvent(value: AdValue) {
        with(adapter) {
            logger.debug(PaidEventLogMessage(value, 0))
            onHandleRevenueEvent(logger, loadParams.revenueInfo, value)
        }
    }
}
