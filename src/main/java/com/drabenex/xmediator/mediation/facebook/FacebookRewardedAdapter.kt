/*
 * Wraps the Audience Network rewarded video ad behind the mediation RewardedAdapter contract.
 * onLoad builds a fresh RewardedVideoAd, attaches the inner listener and, when present, a bid
 * payload, then starts the load. The inner listener turns SDK callbacks into calls on the
 * inherited load, show and reward listeners. onLoad must run before isReady, onShowed or
 * onDestroy, because those read the lateinit ad field and would throw if it were never assigned.
 */
package com.drabenex.xmediator.mediation.facebook

import android.app.Activity
import android.app.Application
import android.content.Context

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.facebook.utils.rewardedCategory
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener

internal class FacebookRewardedAdapter(
    applicationContext: Application,
    val params: FacebookLoadParams
) : RewardedAdapter() {

    private val context: Context = applicationContext
    /**
     * Assigned only in onLoad, and each onLoad call replaces it with a new instance.
     */
    private lateinit var rewardedVideoAd: RewardedVideoAd

    override fun onLoad() {
        XMediatorLogger.debug(Category.rewardedCategory) { "onLoad: ${params.placementId}" }
        rewardedVideoAd = RewardedVideoAd(context, params.placementId)
        val bid = params.payload
        XMediatorLogger.debug(Category.rewardedCategory) { "Loading Facebook Rewarded with Bid via AppBid API feature. Bid:$bid" }
        val loadAdConfig = rewardedVideoAd
            .buildLoadAdConfig()
            .withAdListener(RewardedListener())
            .apply {
                // A null payload attaches no bid, and the load goes ahead without one.
                bid?.let { withBid(it) }
            }
            .build()
        rewardedVideoAd.loadAd(loadAdConfig)
    }

    override fun onDestroy() {
        XMediatorLogger.debug(Category.rewardedCategory) { "onDestroy: ${params.placementId}" }
        rewardedVideoAd.destroy()
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.rewardedCategory) { "onShowed: ${params.placementId}" }
        // A false result from show() is reported straight away with a fixed error name; a true
        // result leaves success reporting to the impression callback below.
        if (!rewardedVideoAd.show()) {
            XMediatorLogger.info(Category.rewardedCategory) { "onFailedToShow: ${params.placementId}" }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(errorName = "fail_to_show"))
        }
    }

    override fun isReady(): Boolean {
        // Both conditions must hold, so an ad that loaded but was later invalidated reports not
        // ready.
        return rewardedVideoAd.isAdLoaded && !rewardedVideoAd.isAdInvalidated
    }

    inner class RewardedListener : RewardedVideoAdListener {

        override fun onAdLoaded(ad: Ad) {
            XMediatorLogger.debug(Category.rewardedCategory) { "onAdLoaded: ${params.placementId}" }
            loadListener?.onLoaded(AdapterLoadInfo())
        }

        override fun onAdClicked(ad: Ad) {
            XMediatorLogger.debug(Category.rewardedCategory) { "onAdClicked: ${params.placementId}" }
            showListener?.onClicked()
        }

        override fun onError(ad: Ad, adError: AdError) {
            XMediatorLogger.info(Category.rewardedCategory) { "Ad error received on Rewarded:$adError" }
            // An error that arrives before any show listener is attached counts as a load failure;
            // otherwise it counts as a show failure. If both listeners are null, the safe call in
            // the else branch does nothing.
            if (showListener == null && loadListener != null) {
                loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(adError.errorCode))
            } else {
                showListener?.onFailedToShow(AdapterShowError.ShowFailed(adError.errorCode))
            }
        }

        override fun onRewardedVideoClosed() {
            XMediatorLogger.debug(Category.rewardedCategory) { "onRewardedVideoClosed: ${params.placementId}" }
            showListener?.onDismissed()
        }

        /**
         * The impression callback is the only place where onShowed is reported, and it is paired
         * with the network impression.
         */
        override fun onLoggingImpression(ad: Ad) {
            XMediatorLogger.debug(Category.rewardedCategory) { "onLoggingImpression: ${params.placementId}" }
            showListener?.onShowed()
            showListener?.onNetworkImpression()
        }

        /**
         * The reward is granted when the video completes, separately from the close callback.
         */
        override fun onRewardedVideoCompleted() {
            XMediatorLogger.debug(Category.rewardedCategory) { "onRewardedVideoCompleted: ${params.placementId}" }
            rewardListener?.onEarnReward()
        }
    }
}
