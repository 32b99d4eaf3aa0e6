/*
 * Wraps an AppLovin incentivized interstitial as a rewarded adapter for the mediation core. onLoad
 * claims the zone through a registry shared by every instance, then creates and preloads the ad,
 * and AdLoadListener reports the outcome. onShowed shows the ad with a fresh pair of listener
 * objects and releases the zone claim; onDestroy also releases it if it is still held.
 * RewardVerificationListener records server verification and full-watch results, which
 * RewardedDisplayListener reads on hide to decide whether to grant the reward before dismissal.
 * onLoad must succeed before onShowed, or the show fails with NO_LONGER_AVAILABLE.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.notifyLoaded
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference

internal class AppLovinRewardedAdapter2(
    private val loadParams: AppLovinLoadParams
) : RewardedAdapter() {

    companion object {
        /**
         * Lives in the companion, so all adapter instances for the same zone id share one state;
         * it is also the lock object for every inUse update.
         */
        private val zoneStates = ZoneStateRegistry()
    }

    /**
     * Stays null until onLoad acquires the zone, so isReady returns false until then.
     */
    private var incentivizedAd: AppLovinIncentivizedInterstitial? = null
    /**
     * True only between a successful tryAcquire and the next show. It stops an adapter that never
     * acquired the zone from clearing another adapter's inUse flag.
     */
    private var loadRequested = false

    override fun isReady(): Boolean {
        return incentivizedAd?.isAdReadyToDisplay() ?: false
    }

    override fun onDestroy() {
        XMediatorLogger.debug(Category.appLovin) { "Zone RewardV2 lifecycle -> onDestroy" }
        // onShowed resets loadRequested after releasing the zone, so destroying an adapter that
        // has already shown does not release it a second time.
        if (loadRequested) {
            synchronized(zoneStates) {
                zoneStates.zones[loadParams.zoneId]!!.inUse = false
            }
        }
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.appLovin) { "Zone RewardV2 showed/loaded -> onLoad" }
        // When tryAcquire returns false, no ad object is created and the load fails at once with
        // ALREADY_LOADED.
        loadRequested = zoneStates.tryAcquire(loadParams.zoneId)
        if (loadRequested) {
            XMediatorLogger.debug(Category.appLovin) { "Zone RewardV2 showFailed/added -> onLoad" }
            incentivizedAd = AppLovinIncentivizedInterstitial(loadParams.zoneId).apply {
                preload(AdLoadListener())
            }
        } else {
            XMediatorLogger.debug(Category.appLovin) { "Zone RewardV2 lifecycle -> zoneIsFullyLoaded" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(adapterCode = "ALREADY_LOADED"))
        }
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.appLovin) { "Zone RewardV2 showed/loaded -> onShowed" }
        // With no loaded ad there is nothing to show, so the failure goes to the show listener and
        // the method returns before any listeners are built.
        val ad = incentivizedAd ?: run {
            XMediatorLogger.debug(Category.appLovin) { "Zone RewardV2 showFailed/added -> onShowed" }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(adapterCode = "NO_LONGER_AVAILABLE"))
            return
        }

        // A new pair for each show keeps one display's reward flags out of the next. The reward
        // handler is passed twice, as reward and playback listener, and the display handler as
        // display and click listener.
        val rewardHandler = RewardVerificationListener()
        val displayHandler = RewardedDisplayListener(this, rewardHandler)

        ad.show(
            activity,
            rewardHandler,
            rewardHandler,
            displayHandler,
            displayHandler
        )
        XMediatorLogger.debug(Category.appLovin) { "Zone RewardV2 lifecycle -> zoneAdded" }
        // The zone is released as soon as show is requested, not when the ad is hidden, so another
        // adapter can load this zone while the ad is still on screen.
        if (loadRequested) {
            synchronized(zoneStates) {
                zoneStates.zones[loadParams.zoneId]!!.inUse = false
            }
        }
        loadRequested = false
    }

    private inner class AdLoadListener : AppLovinAdLoadListener {
        override fun adReceived(appLovinAd: AppLovinAd) {
            XMediatorLogger.debug(Category.appLovin) { "Zone RewardV2 adReceived/adHidden/adClicked -> adReceived" }
            loadListener?.notifyLoaded()
        }

        override fun failedToReceiveAd(errorCode: Int) {
            XMediatorLogger.debug(Category.appLovin) { "appLovin -> failedToReceiveAd - $errorCode" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorCode))
        }
    }

    /**
     * Both flags start false and adHidden grants the reward only when both are true. For example,
     * a verified reward with fullyWatched false gives no reward.
     */
    private class RewardVerificationListener : AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {
        var rewardVerified = false
        var videoCompleted = false

        override fun validationRequestFailed(ad: AppLovinAd?, error: Int) {
            XMediatorLogger.error(Category.appLovin) { "Zone RewardV2 rewardFailed - validationRequestFailed - $error" }
        }

        override fun userRewardVerified(ad: AppLovinAd, response: MutableMap<String, String>) {
            XMediatorLogger.debug(Category.appLovin) { "Zone RewardV2 rewardSuccessful - userRewardVerified ${ad.adIdNumber} - response - $response" }
            rewardVerified = true
        }

        override fun userOverQuota(ad: AppLovinAd?, response: MutableMap<String, String>?) {
            XMediatorLogger.debug(Category.appLovin) { "Zone RewardV2 rewardFailed - userOverQuota ${ad?.adIdNumber} - response - $response" }
        }

        override fun userRewardRejected(ad: AppLovinAd?, response: MutableMap<String, String>?) {
            XMediatorLogger.debug(Category.appLovin) { "Zone RewardV2 rewardFailed - userRewardRejected ${ad?.adIdNumber} - response - $response" }
        }

        override fun videoPlaybackBegan(ad: AppLovinAd?) {
            XMediatorLogger.debug(Category.appLovin) { "Zone RewardV2 lifecycle - videoPlaybackBegan ${ad?.adIdNumber}" }
        }

        override fun videoPlaybackEnded(ad: AppLovinAd?, percentViewed: Double, fullyWatched: Boolean) {
            XMediatorLogger.debug(Category.appLovin) { "Zone RewardV2 lifecycle - videoPlaybackEnded ${ad?.adIdNumber} - fullyViewed - $fullyWatched" }
            // This is an assignment rather than an OR, so the last playback-end callback decides
            // the value.
            videoCompleted = fullyWatched
        }
    }

    private class RewardedDisplayListener(
        adapter: AppLovinRewardedAdapter2,
        private val rewardHandler: RewardVerificationListener
    ) : AppLovinAdDisplayListener, AppLovinAdClickListener {

        /**
         * Held weakly so the SDK's reference to this listener does not keep the adapter alive. If
         * the adapter is collected, every callback does nothing.
         */
        private val adapterRef = WeakReference(adapter)

        override fun adDisplayed(ad: AppLovinAd) {
            XMediatorLogger.debug(Category.appLovin) { "Zone RewardV2 adReceived/adHidden/adClicked -> adDisplayed ${ad.adIdNumber}" }
            adapterRef.get()?.showListener?.onShowed()
        }

        override fun adHidden(ad: AppLovinAd) {
            XMediatorLogger.debug(Category.appLovin) { "Zone RewardV2 adDismissed/adHidden -> adRewardConfirmed ${ad.adIdNumber}" }
            adapterRef.get()?.run {
                // The reward check runs before onDismissed, so listeners receive onEarnReward
                // before the dismissal.
                if (rewardHandler.rewardVerified && rewardHandler.videoCompleted) {
                    rewardListener?.onEarnReward()
                }
                showListener?.onDismissed()
            }
        }

        override fun adClicked(ad: AppLovinAd?) {
            XMediatorLogger.debug(Category.appLovin) { "Zone RewardV2 adClicked -> $ad" }
            adapterRef.get()?.showListener?.onClicked()
        }
    }

}
