/*
 * Adapts the IronSource bidding rewarded API to the mediator's RewardedAdapter contract, following
 * the same load, show and teardown path as the interstitial adapter. onLoad requires a live
 * Activity and a bid payload before it sends a RewardedAdRequest through RewardedAdLoader. The
 * shared Listener receives both loader and ad events. It keeps the loaded ad for isReady, onShowed
 * and onDestroy. It relays load results, show events and reward grants to loadListener,
 * showListener and rewardListener.
 */
package com.drabenex.xmediator.mediation.ironsource.bidding

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.ironsource.IronSourceLoadParams
import com.drabenex.xmediator.mediation.ironsource.utils.getLoggerCategory
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.ironsourceads.rewarded.RewardedAd
import com.unity3d.ironsourceads.rewarded.RewardedAdListener
import com.unity3d.ironsourceads.rewarded.RewardedAdLoader
import com.unity3d.ironsourceads.rewarded.RewardedAdLoaderListener
import com.unity3d.ironsourceads.rewarded.RewardedAdRequest
import java.lang.ref.WeakReference

internal class IronSourceRewardedBiddingAdapter(
    private val activityWeakReference: WeakReference<Activity>,
    private val loadParams: IronSourceLoadParams,
) : RewardedAdapter() {
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null

    /**
     * A single Listener object receives both the loader callbacks and, once attached in onShowed,
     * the ad's callbacks.
     */
    private val listener = Listener()
    /**
     * Set only by onRewardedAdLoaded and cleared by onDestroy.
     */
    private var rewardedAd: RewardedAd? = null

    /**
     * Returns false when no ad has loaded or after teardown; otherwise it reflects the SDK's own
     * readiness.
     */
    override fun isReady(): Boolean = rewardedAd?.isReadyToShow ?: false

    override fun onDestroy() {
        // Clearing the ad's listener first stops show or reward events from reaching the mediator
        // after destruction.
        rewardedAd?.setListener(null)
        rewardedAd = null
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.getLoggerCategory(), { "Loading rewarded ad" })
        // A collected Activity ends the load with MISSING_ACTIVITY before any request is built.
        if (activityWeakReference.get() == null) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "MISSING_ACTIVITY"))
            return
        }

        val payload = loadParams.payload
        // Without the auction payload no bidding request can be built, so the load fails with
        // MISSING_PAYLOAD.
        if (payload == null) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "MISSING_PAYLOAD"))
            return
        }
        val request = RewardedAdRequest.Builder(loadParams.instanceId, payload).build()
        // Completion is reported later through onRewardedAdLoaded or onRewardedAdLoadFailed.
        RewardedAdLoader.loadAd(request, listener)
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.getLoggerCategory(), { "Showing rewarded ad" })
        // Show and reward callbacks are wired only at this point; if nothing was loaded, both
        // calls do nothing and the mediator receives no callback.
        rewardedAd?.setListener(listener)
        rewardedAd?.show(activity)
    }

    private inner class Listener : RewardedAdLoaderListener, RewardedAdListener {
        override fun onRewardedAdClicked(rewardedAd: RewardedAd) {
            XMediatorLogger.debug(Category.getLoggerCategory(), {
                "onRewardedAdClicked: ${rewardedAd.adInfo}"
            })
            showListener?.onClicked()
        }

        override fun onRewardedAdDismissed(rewardedAd: RewardedAd) {
            XMediatorLogger.debug(Category.getLoggerCategory(), {
                "onRewardedAdDismissed: ${rewardedAd.adInfo}"
            })
            showListener?.onDismissed()
        }

        override fun onRewardedAdFailedToShow(rewardedAd: RewardedAd, error: IronSourceError) {
            XMediatorLogger.warning(Category.getLoggerCategory(), {
                "onRewardedAdFailedToShow: ${rewardedAd.adInfo} ${error.errorCode} ${error.errorMessage}"
            })
            // The SDK error code and message are copied directly into ShowFailed.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(error.errorCode, error.errorMessage))
        }

        override fun onRewardedAdLoadFailed(error: IronSourceError) {
            XMediatorLogger.info(Category.getLoggerCategory(), {
                "onRewardedAdLoadFailed: ${error.errorCode} ${error.errorMessage}"
            })
            // The SDK message is used as errorName, so code C with message M becomes
            // RequestFailed(C, errorName = M).
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(error.errorCode, errorName = error.errorMessage)
            )
        }

        override fun onRewardedAdLoaded(rewardedAd: RewardedAd) {
            XMediatorLogger.info(Category.getLoggerCategory(), {
                "onRewardedAdLoaded: ${rewardedAd.adInfo}"
            })
            // The ad is kept before onLoaded fires, so a show requested from inside that callback
            // finds it.
            rewardedAd.let { this@IronSourceRewardedBiddingAdapter.rewardedAd = it }
            // The SDK's adId is reported as the load info.
            loadListener?.onLoaded(AdapterLoadInfo(rewardedAd.adInfo.adId))
        }

        override fun onRewardedAdShown(rewardedAd: RewardedAd) {
            XMediatorLogger.debug(Category.getLoggerCategory(), {
                "onRewardedAdShown: ${rewardedAd.adInfo}"
            })
            showListener?.onShowed()
        }

        override fun onUserEarnedReward(rewardedAd: RewardedAd) {
            XMediatorLogger.info(Category.getLoggerCategory(), {
                "onUserEarnedReward: ${rewardedAd.adInfo}"
            })
            // Reward grants go to rewardListener, separate from the show lifecycle events sent to
            // showListener.
            rewardListener?.onEarnReward()
        }
    }
}
