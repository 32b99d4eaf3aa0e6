/*
 * Wraps a Vungle RewardedAd so the mediation core can load, check and play it. onLoad creates the
 * ad with a chosen context and attaches one shared listener object. That listener turns each
 * Vungle callback into a log line and, for all but onAdLeftApplication, a call on the base class's
 * load, show or reward listener. isReady, onShowed and onDestroy act only on the ad held in
 * rewardedAd, so they do nothing until onLoad has run.
 */
package com.drabenex.xmediator.mediation.vungle

import android.app.Activity
import android.app.Application

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.vungle.entities.VungleLoadParams
import com.drabenex.xmediator.mediation.vungle.utils.getLoggerCategory
import com.vungle.ads.BaseAd
import com.vungle.ads.RewardedAd
import com.vungle.ads.RewardedAdListener
import com.vungle.ads.VungleError

import java.lang.ref.WeakReference

internal class VungleRewardedAdapter(
    private val activityWeakReference: WeakReference<Activity>,
    private val application: Application,
    private val loadParams: VungleLoadParams
) : RewardedAdapter() {

    /**
     * Null before onLoad and after onDestroy; each onLoad replaces it with a new ad.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * Created once per adapter and reused for every ad it loads; the calls on the base-class
     * listeners are safe calls, so a callback that arrives while one is unset is only logged.
     */
    private val rewardedListener = object : RewardedAdListener {
        override fun onAdClicked(baseAd: BaseAd) {
            XMediatorLogger.debug(Category.getLoggerCategory()) { "onAdClicked: ${baseAd.creativeId}" }
            showListener?.onClicked()
        }

        override fun onAdEnd(baseAd: BaseAd) {
            XMediatorLogger.debug(Category.getLoggerCategory()) { "onAdEnd: ${baseAd.creativeId}" }
            // The end of playback is reported to the core as the ad being dismissed.
            showListener?.onDismissed()
        }

        override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
            XMediatorLogger.info(Category.getLoggerCategory()) {
                "onAdFailedToLoad: ${adError.code} ${adError.errorMessage}"
            }
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(adError.code, errorName = adError.errorMessage)
            )
        }

        override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
            XMediatorLogger.warning(Category.getLoggerCategory()) {
                "onAdFailedToPlay: ${adError.code} ${adError.errorMessage}"
            }
            showListener?.onFailedToShow(
                AdapterShowError.ShowFailed(adError.code)
            )
        }

        override fun onAdImpression(baseAd: BaseAd) {
            XMediatorLogger.info(Category.getLoggerCategory()) { "onAdImpression: ${baseAd.creativeId}" }
            showListener?.onNetworkImpression()
        }

        override fun onAdLeftApplication(baseAd: BaseAd) {
            XMediatorLogger.debug(Category.getLoggerCategory()) { "onAdLeftApplication: ${baseAd.creativeId}" }
        }

        override fun onAdLoaded(baseAd: BaseAd) {
            XMediatorLogger.info(Category.getLoggerCategory()) { "onAdLoaded: ${baseAd.creativeId}" }
            loadListener?.onLoaded(baseAd.creativeId)
        }

        override fun onAdRewarded(baseAd: BaseAd) {
            XMediatorLogger.info(Category.getLoggerCategory()) { "onAdRewarded: ${baseAd.creativeId}" }
            rewardListener?.onEarnReward()
        }

        override fun onAdStart(baseAd: BaseAd) {
            XMediatorLogger.debug(Category.getLoggerCategory()) { "onAdStart: ${baseAd.creativeId}" }
            showListener?.onShowed()
        }
    }

    /**
     * False when no ad is loaded or when the SDK reports that the ad cannot play.
     */
    override fun isReady(): Boolean = rewardedAd?.canPlayAd() ?: false

    override fun onDestroy() {
        // The listener is detached first so that late SDK callbacks no longer reach this adapter's
        // listeners after it is destroyed.
        rewardedAd?.adListener = null
        rewardedAd = null
    }

    override fun onLoad() {
        // With the flag set, the application is always used; otherwise the activity is used while
        // it is still alive, and the application once the activity has been collected.
        val context = if (loadParams.useApplicationContextForFullscreen) {
            XMediatorLogger.debug(Category.getLoggerCategory()) {
                "Loading fullscreen ad with the application context"
            }
            application
        } else {
            activityWeakReference.get() ?: application
        }
        val placementId = loadParams.placementId
        rewardedAd = RewardedAd(context, placementId).apply {
            // The listener is set before load so the load result reaches loadListener; adMarkup is
            // passed to load exactly as given.
            adListener = rewardedListener
            load(loadParams.adMarkup)
        }
    }

    override fun onShowed(activity: Activity) {
        rewardedAd?.play()
    }
}
