/*
 * Wraps an already-loaded Pangle rewarded ad as a RewardedAdapter for client-to-server bidding.
 * Loading only reports the win at the ad's extra-info price and signals loaded. Showing attaches
 * an interaction listener that forwards shown, clicked, dismissed and reward events to the show
 * and reward listeners, then displays the ad. Destroy detaches that listener again.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.pangle.utils.getPangleC2sCategory

internal class PangleRewardedC2SRender(
    private val rewardedAd: PAGRewardedAd,
) : RewardedAdapter() {

    val adTag = "Rewarded"

    /**
     * Always ready, because the ad is handed in already loaded through the constructor.
     */
    override fun isReady(): Boolean {
        return true
    }

    override fun onDestroy() {
        rewardedAd.setAdInteractionListener(null)
    }

    override fun onLoad() {
        // Null when the price key is absent or its value is not a Double, and win then receives
        // null.
        val bid = rewardedAd.mediaExtraInfo["price"] as? Double
        rewardedAd.win(bid)
        loadListener?.onLoaded()
    }

    override fun onShowed(activity: Activity) {

        // The listener is attached before show is called, so callbacks raised during show reach
        // it.
        rewardedAd.setAdInteractionListener(object : PAGRewardedAdInteractionListener {
            override fun onAdShowed() {
                XMediatorLogger.debug(Category.getPangleC2sCategory()) { "$adTag: onAdShowed" }
                showListener?.onShowed()
            }

            override fun onAdClicked() {
                XMediatorLogger.debug(Category.getPangleC2sCategory()) { "$adTag: onAdClicked" }
                showListener?.onClicked()
            }

            override fun onAdDismissed() {
                XMediatorLogger.debug(Category.getPangleC2sCategory()) { "$adTag: onAdDismissed" }

                showListener?.onDismissed()
            }

            override fun onUserEarnedReward(item: PAGRewardItem?) {
                XMediatorLogger.info(Category.getPangleC2sCategory()) { "$adTag: onUserEarnedReward" }
                rewardListener?.onEarnReward()
            }

            // A reward failure is only logged, and no listener is notified.
            override fun onUserEarnedRewardFail(code: Int, message: String) {
                XMediatorLogger.warning(Category.getPangleC2sCategory()) {
                    "$adTag: earned reward fail Code: $code Message: $message"
                }

            }
        })
        rewardedAd.show(activity)
    }

}
