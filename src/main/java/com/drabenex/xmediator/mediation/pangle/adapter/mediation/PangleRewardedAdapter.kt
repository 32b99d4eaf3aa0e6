/*
 * Fits Pangle's rewarded ad into the mediator's RewardedAdapter contract. onLoad requests an ad
 * for the configured placement; on success it stores the ad, so isReady turns true, and tells the
 * load listener, while failures are passed on as RequestFailed. onShowed attaches an interaction
 * listener that forwards show, click, dismiss and reward events to the base class's listeners,
 * then displays the ad. onDestroy detaches that listener and drops the ad, so isReady becomes
 * false and a later onShowed does nothing.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.mediation

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.pangle.entities.PangleLoadParams
import com.drabenex.xmediator.mediation.pangle.utils.pangleCategory

class PangleRewardedAdapter(private val pangleLoadParams: PangleLoadParams) : RewardedAdapter() {
    private val label = "Rewarded"
    /**
     * Null until a load succeeds and again after onDestroy; readiness and showing both depend on
     * it.
     */
    private var rewardedAd: PAGRewardedAd? = null

    override fun isReady() = rewardedAd != null

    override fun onDestroy() {
        XMediatorLogger.debug(Category.pangleCategory) { "$label: onDestroy" }
        // The listener is cleared before the ad is dropped, so events from the released ad are no
        // longer forwarded.
        rewardedAd?.setAdInteractionListener(null)
        rewardedAd = null
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.pangleCategory) { "$label: onLoad" }
        // Each call sends a new request, and a later success replaces any ad stored earlier.
        PAGRewardedAd.loadAd(pangleLoadParams.placementId, PAGRewardedRequest(), object : PAGRewardedAdLoadListener{
            override fun onAdLoaded(ad: PAGRewardedAd) {
                XMediatorLogger.info(Category.pangleCategory) { "$label: onAdLoaded" }
                rewardedAd = ad
                loadListener?.onLoaded()
            }

            override fun onError(code: Int, message: String?) {
                // The SDK's code and message are passed on as they are, and the message may be
                // null.
                loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(code, errorName = message))
                XMediatorLogger.warning(Category.pangleCategory) { "$label: load fail Code: $code Message: $message" }
            }

        })
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.pangleCategory) { "$label: onShowed" }
        // With no loaded ad nothing is shown and no show listener callback is made.
        rewardedAd?.let {
            it.setAdInteractionListener(object : PAGRewardedAdInteractionListener {
                override fun onAdShowed() {
                    XMediatorLogger.debug(Category.pangleCategory) { "$label: onAdShowed" }
                    showListener?.onShowed()
                }

                override fun onAdClicked() {
                    XMediatorLogger.debug(Category.pangleCategory) { "$label: onAdClicked" }
                    showListener?.onClicked()
                }

                override fun onAdDismissed() {
                    XMediatorLogger.debug(Category.pangleCategory) { "$label: onAdDismissed" }
                    showListener?.onDismissed()
                }

                override fun onUserEarnedReward(rewardItem: PAGRewardItem) {
                    XMediatorLogger.info(Category.pangleCategory) { "$label: earned reward Item: $rewardItem" }
                    rewardListener?.onEarnReward()
                }

                // A failed reward is only logged, and no listener hears about it.
                override fun onUserEarnedRewardFail(code: Int, message: String?) {
                    XMediatorLogger.warning(Category.pangleCategory) { "$label: earned reward fail Code: $code Message: $message" }
                }

            })
            // The listener is attached before show, so events raised while the ad is displayed are
            // forwarded.
            it.show(activity)
        }
    }


}
