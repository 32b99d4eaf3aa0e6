/*
 * Adapts a prebuilt rewarded request to the RewardedAdapter base class. onLoad() builds a
 * RewardedAd on the application context, attaches one shared listener and loads the request.
 * onShowed(activity) displays the ad, and onDestroy() releases the request and the ad. isReady()
 * defers to the SDK's canShow(). The listener forwards load results to loadListener and
 * impressions, clicks, closes, expiry and show errors to showListener. The reward callback goes to
 * rewardListener, and any of these events is dropped while its listener is null.
 */
package com.drabenex.xmediator.mediation.stack.adapter.mediation

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.stack.utils.loggerCategory
import io.bidmachine.rewarded.RewardedAd
import io.bidmachine.rewarded.RewardedListener
import io.bidmachine.rewarded.RewardedRequest
import io.bidmachine.utils.BMError as AdError

internal class StackRewardedAdapter(
    private val rewardedRequest: RewardedRequest,
    applicationContext: Application
): RewardedAdapter() {

    /**
     * Returns false before onLoad() has created rewardedAd; after that the SDK's canShow()
     * answers.
     */
    override fun isReady(): Boolean = rewardedAd?.canShow() ?: false

    private val context: Context = applicationContext
    private val listener = object : RewardedListener {

        override fun onAdLoaded(ad: RewardedAd) {
            XMediatorLogger.debug(Category.loggerCategory) { "onAdLoaded" }
            // The creative id is read from the loaded ad's auction result, not from the request,
            // and is null when absent.
            loadListener?.onLoaded(ad.auctionResult?.creativeId)
        }

        override fun onAdLoadFailed(ad: RewardedAd, error: AdError) {
            XMediatorLogger.debug(Category.loggerCategory) { "onAdLoadFailed: ${error.message}" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(error.code, errorName = error.message))
        }

        override fun onAdImpression(ad: RewardedAd) {
            XMediatorLogger.debug(Category.loggerCategory) { "onAdImpression" }
            // A single SDK impression produces onShowed followed by onNetworkImpression on the
            // host.
            showListener?.onShowed()
            showListener?.onNetworkImpression()
        }

        override fun onAdClicked(ad: RewardedAd) {
            XMediatorLogger.debug(Category.loggerCategory) { "onAdClicked" }
            showListener?.onClicked()
        }

        // Every close counts as a dismissal whether or not finished is true; reward delivery is
        // signalled separately by onAdRewarded.
        override fun onAdClosed(ad: RewardedAd, finished: Boolean) {
            XMediatorLogger.debug(Category.loggerCategory) { "onAdClosed" }
            showListener?.onDismissed()
        }

        override fun onAdExpired(ad: RewardedAd) {
            XMediatorLogger.warning(Category.loggerCategory) { "${this@StackRewardedAdapter.javaClass.simpleName} Ad is expired" }
            // Expiry turns into a show failure named "expired" with no adapter code.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(errorName = "expired"))
        }

        override fun onAdRewarded(ad: RewardedAd) {
            XMediatorLogger.debug(Category.loggerCategory) { "onAdRewarded" }
            // The SDK's reward event is the only path to onEarnReward; no reward amount or type is
            // passed on.
            rewardListener?.onEarnReward()
        }

        override fun onAdShowFailed(ad: RewardedAd, error: AdError) {
            XMediatorLogger.error(Category.loggerCategory) { "onAdShowFailed: ${error.message}" }
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(
                    adapterCode = error.code,
                    errorName = error.message
                )
            )
        }
    }
    /**
     * Null until onLoad(), so isReady(), onShowed and onDestroy all treat the not-loaded case as a
     * no-op or false.
     */
    private var rewardedAd: RewardedAd? = null

    override fun onDestroy() {
        rewardedRequest.destroy()
        rewardedAd?.destroy()
    }

    override fun onLoad() {
        rewardedAd = RewardedAd(context).apply {
            setListener(listener)
            load(rewardedRequest)
        }
    }

    /**
     * The activity parameter goes unused; the SDK ad shows itself.
     */
    override fun onShowed(activity: Activity) {
        rewardedAd?.show()
    }
}
