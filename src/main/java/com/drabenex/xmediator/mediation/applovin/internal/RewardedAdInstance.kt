/*
 * Handles one AppLovin MAX rewarded ad for a given adUnitId. loadWithCallback first reserves the
 * adUnitId in a weak-reference cache shared by every instance, then creates the SDK ad, attaches
 * one listener and starts loading. SDK events come back through RewardedAdListener2: load results
 * go to the LoadCallback, and display and reward events go to showListener and rewardListener. A
 * second instance using the same adUnitId is refused with ALREADY_LOADED until the first one
 * releases the entry, which happens on load failure, display failure, hiding and destroy. Before a
 * successful loadWithCallback, rewardedAd is null, so load and show do nothing and isReady returns
 * false.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.XMediatorMaxMediationNetwork

internal class RewardedAdInstance(
    private val adUnitId: String,
    private val category: Category,
    private val localExtraParams: Map<String, Any>,
) :
    Showable,
    Loadable,
    Rewardable,
    ShowableFromAdSpace {
    /**
     * This stays null until loadWithCallback gets past the cache check.
     */
    private var rewardedAd: MaxRewardedAd? = null
    /**
     * This is assigned before the cache check, so a rejected load still records the listener.
     */
    private var callback: LoadCallback? = null

    override var rewardListener: RewardListener? = null
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null

    fun describe(): String = "Bid id:  $adUnitId ad type: Rewarded"

    /**
     * It is an inner class so that SDK callbacks can reach this instance's callback, listeners,
     * adUnitId and category.
     */
    inner class RewardedAdListener2 : MaxRewardedAdListener, MaxAdRevenueListener {

        override fun onAdLoaded(ad: MaxAd) {
            XMediatorLogger.info(category) { ad.toLoadReady() }
            XMediatorLogger.info(Category.waterfall) { ad.toWaterfallInfo() }
            // The cache entry is kept here, so the adUnitId stays reserved while the loaded ad
            // waits to be shown.
            callback?.onAdLoaded(ad)
        }
        override fun onAdDisplayed(ad: MaxAd) {
            XMediatorLogger.debug(category) { toAppLovinEventMessage(AppLovin.DisplayReady) }
            showListener?.onShowed()
        }

        override fun onAdLoadFailed(ad: String, error: MaxError) {
            XMediatorLogger.info(category) { this@RewardedAdInstance.toLoadFailedMessage(error) }
            XMediatorLogger.info(Category.waterfall) { error.toWaterfallInfo() }
            // The entry is released before the failure is reported, so a retry made from the
            // callback can reserve the adUnitId again. release removes the entry only while it
            // still points to this instance.
            instanceCache.release(adUnitId, this@RewardedAdInstance)
            callback?.onRequestFailed(
                AdapterLoadError.RequestFailed(
                    error.code,
                    error.message,
                    error.mediatedNetworkErrorMessage
                )
            )
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            XMediatorLogger.error(category) { toShowFailedMessage(error) }
            // Releasing here lets the adUnitId be loaded again after a failed display.
            instanceCache.release(adUnitId, this@RewardedAdInstance)
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(error.code, error.message))
        }

        override fun onAdHidden(ad: MaxAd) {
            XMediatorLogger.debug(category) { toAppLovinEventMessage(AppLovin.ClosingAd) }
            // Once the ad is dismissed, its adUnitId is freed for the next load.
            instanceCache.release(adUnitId, this@RewardedAdInstance)
            showListener?.onDismissed()
        }

        override fun onAdClicked(ad: MaxAd) {
            XMediatorLogger.debug(category) { toAppLovinEventMessage(AppLovin.Clicked) }
            showListener?.onClicked()
        }

        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            XMediatorLogger.debug(category) { toAppLovinEventMessage(AppLovin.Reward) }
            rewardListener?.onEarnReward()
        }

        /**
         * Because the price comes from getPrice, the ×1000 scaling and the zero-revenue overrides
         * also apply to impression revenue.
         */
        override fun onAdRevenuePaid(ad: MaxAd) {
            XMediatorLogger.info(category) { ad.toPaidEventMessage() }
            showListener?.onNetworkImpression(
                AdapterImpressionInfo(ad.getPrice(),
                    mapOf("reported_sub_network" to ad.networkName))
            )
        }
    }

    override fun load() {
        // Extra parameters are applied again before each loadAd. When rewardedAd is still null,
        // both steps are skipped.
        localExtraParams.forEach { rewardedAd?.setLocalExtraParameter(it.key, it.value) }
        rewardedAd?.loadAd()
    }

    override fun destroy() {
        if (XMediatorMaxMediationNetwork.testMode) {
            XMediatorLogger.debug(category) { this.toDestroyMessage() }
            rewardedAd?.destroy()
        }
        // The cache entry is released whether or not the test-mode branch ran.
        instanceCache.release(adUnitId, this)
    }

    /**
     * The order matters: store the callback, reserve the adUnitId, create and wire the SDK ad,
     * then load. A refused reservation reports the failure synchronously and creates no ad.
     */
    fun loadWithCallback(listener: LoadCallback) {
        callback = listener
        if (!instanceCache.tryCache(adUnitId, this)) {
            XMediatorLogger.error(category) { toFailedToLoadMessage() }
            listener.onRequestFailed(AdapterLoadError.RequestFailed(null, "ALREADY_LOADED"))
            return
        }
        // A single RewardedAdListener2 object receives both the ad events and the revenue events.
        rewardedAd = MaxRewardedAd.getInstance(adUnitId).apply {
            with(RewardedAdListener2()) {
                setListener(this)
                setRevenueListener(this)
            }
        }
        load()
    }

    /**
     * This is how load results reach the owner of this instance. On success it is given the raw
     * MaxAd, for example to pass to toBidInfo.
     */
    interface LoadCallback {
        fun onRequestFailed(error: AdapterLoadError.RequestFailed)
        fun onAdLoaded(ad: MaxAd)
    }

    /**
     * This returns false until the SDK ad exists.
     */
    override fun isReady(): Boolean = rewardedAd?.run { isReady } ?: false

    /**
     * adSpace is passed to showAd together with the activity. Nothing happens when no ad was
     * created.
     */
    override fun onShowed(activity: Activity, adSpace: String) =
        rewardedAd?.showAd(adSpace, activity) ?: Unit

    override fun show(activity: Activity) = rewardedAd?.showAd(activity) ?: Unit

    /**
     * There is one cache per process for all rewarded instances, and it is keyed by adUnitId.
     */
    private companion object {
        val instanceCache =
            AdCache<RewardedAdInstance>()
    }
}
