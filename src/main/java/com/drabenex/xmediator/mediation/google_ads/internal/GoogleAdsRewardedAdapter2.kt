/*
 * Rewarded-ad adapter for Google ads that is gated by an AdQuality monitor for this ad unit.
 * onLoad hands a request callback to the resolver, and AdQualityLoadCallback handles the load
 * results. On success it stores the ad to show and then either notifies the load at once or starts
 * an eCPM step on a main-thread coroutine. onShowed attaches listeners and shows only when the
 * monitor allows it, and onDestroy drops the ad and cancels that coroutine. A block reported by
 * the monitor becomes an expiration notice through expirationHolder.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.ReadyStateLogMessage
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdBlockedInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitor
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitorListener
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityMediation
import com.drabenex.xmediator.core.domain.adquality.infrastructure.service.AdQualityServiceProvider
import com.drabenex.xmediator.core.domain.cmp.IndexedLogMessage
import com.drabenex.xmediator.core.domain.fullscreen.AdRequestCallback
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Expirable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class GoogleAdsRewardedAdapter(
    val loadParams: GoogleAdsLoadParams,
    val activityWeakReference: WeakReference<Activity>,
    val applicationContext: Application,
    val logger: GoogleAdsLogger,
    val adRequestResolver: AdRequestResolver,
    val ecpmCalculator: EcpmCalculator
) : RewardedAdapter(), Expirable {

    val expirationHolder = ExpirationListenerHolder()
    /**
     * Created once per adapter, describing this ad unit as a rewarded AdMob ad. onShowed and
     * onAdLoaded dereference it with !!, so both require a non-null monitor.
     */
    val adQualityMonitor: AdQualityAdMonitor? =
        AdQualityServiceProvider.getService().monitor(
            AdQualityAdInfo(
                null,
                loadParams.adUnitId,
                AdType.REWARDED,
                AdQualityMediation.ADMOB
            )
        )

    // One callback instance serves both as the load callback and as the AdQuality monitor listener
    val loadCallback: RewardedAdLoadCallback = AdQualityLoadCallback().let { callback ->
        adQualityMonitor?.start(callback, callback)
    } as RewardedAdLoadCallback

    /**
     * Set only in onAdLoaded and cleared in onDestroy. isReady returns true exactly while this is
     * non-null.
     */
    var rewardedAd: RewardedAd? = null
    /**
     * Created only when eCPM calculation runs, so onDestroy's cancel does nothing otherwise.
     */
    var coroutineScope: CoroutineScope? = null

    override fun getExpirationListener(): AdapterExpirationListener? = expirationHolder.listener

    override fun setExpirationListener(listener: AdapterExpirationListener?) {
        expirationHolder.register(listener)
    }

    override fun onLoad() {
        logger.debug(IndexedLogMessage(26))
        adRequestResolver.resolve(AdRequestCallback(this, 11))
    }

    override fun onShowed(activity: Activity) {
        logger.debug(IndexedLogMessage(27))
        // The AdQuality check comes first. A blocked ad is reported as Blocked and rewardedAd is
        // not touched.
        if (adQualityMonitor!!.canShow()) {
            // The callbacks are attached before show so that events raised during show reach the
            // adapter.
            rewardedAd?.fullScreenContentCallback = FullScreenCallback(this)
            rewardedAd?.onPaidEventListener = RewardedShowListener(this)
            // If rewardedAd is null, the safe call yields null and the elvis branch reports
            // ShowFailed with code 0.
            rewardedAd?.show(activity, RewardedShowListener(this)) ?: onShowError(
                AdapterShowError.ShowFailed(0, "Ad was null but not blocked"),
                logger
            )
        } else {
            onShowError(
                AdapterShowError.Blocked("Blocked by AdQuality"),
                logger
            )
        }
    }

    override fun isReady(): Boolean {
        // Readiness depends only on a stored ad, not on the monitor's verdict. canShow is checked
        // separately at show time.
        val isReady = rewardedAd != null
        logger.debug(ReadyStateLogMessage(isReady, 7))
        return isReady
    }

    override fun onDestroy() {
        logger.debug(IndexedLogMessage(28))
        rewardedAd = null
        // Cancelling stops a pending eCPM coroutine so that it cannot act on the ad after
        // destruction.
        coroutineScope?.cancel()
    }

    inner class AdQualityLoadCallback : RewardedAdLoadCallback(), AdQualityAdMonitorListener {

        /**
         * Logs the failure, then forwards the SDK code and message as RequestFailed.
         */
        override fun onAdFailedToLoad(adError: LoadAdError) {
            logger.info(LoadErrorLogMessage(10, adError, this@GoogleAdsRewardedAdapter))

            this@GoogleAdsRewardedAdapter.notifyLoadError(
                AdapterLoadError.RequestFailed(
                    adapterCode = adError.code,
                    reason = adError.message
                ), logger
            )
        }

        override fun onAdLoaded(ad: RewardedAd) {
            // Prefer the ad handed back by the AdQuality monitor, if any
            rewardedAd = adQualityMonitor!!.getAdToShow() as RewardedAd? ?: ad
            // The log below and the notification that follows use the SDK's ad, even when the
            // monitor supplied a different ad to show.
            logger.info(RewardedAdLogSupplier(ad, 1))
            if (loadParams.shouldCalculateEcpm) {
                // A new main-dispatcher scope is created for each load and kept so onDestroy can
                // cancel it. In this branch the method itself never calls notifyLoaded.
                val scope = CoroutineScope(Dispatchers.Main)
                coroutineScope = scope
                scope.launch {
                    RewardedEcpmNotifyLambda(this@GoogleAdsRewardedAdapter, ad).execute()
                }
            } else
                this@GoogleAdsRewardedAdapter.notifyLoaded(ad.responseInfo, logger, null)
        }

        override fun onAdBlocked(ad: AdQualityAdInfo, blockedInfo: AdQualityAdBlockedInfo) {
            logger.info(AdBlockedLogMessage(ad, blockedInfo, 3))
            // A block reported after load reaches the mediation layer as an expiration rather than
            // as a load error.
            this@GoogleAdsRewardedAdapter.notifyExpiration(expirationHolder, blockedInfo.toExpirationInfo())
        }
    }
}
