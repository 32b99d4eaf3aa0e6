/*
 * Loads and shows Google rewarded ads through an AdManagerAdRequest while AdQuality monitors them.
 * The SDK load callback is the inner RewardedLoadCallback, wrapped by the AdQuality monitor at
 * construction. On success it keeps the monitor's ad to show, or else the SDK ad, in loadedAd and
 * reports the load; on blocking it reports an expiration through expirationHolder. onShowed checks
 * the monitor again, attaches GoogleAdsRewardedCallback and RewardedEventListener, then shows, so
 * onLoad must succeed before onShowed can.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.app.Application

import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdBlockedInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitorListener
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityMediation
import com.drabenex.xmediator.core.domain.adquality.infrastructure.service.AdQualityServiceProvider
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Expirable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import java.lang.ref.WeakReference

internal class GoogleAdsRewardedAdapter(
    val loadParams: LoadParams,
    private val applicationContext: Application,
    val logger: PrefixedLogger,
    private val activityWeakReference: WeakReference<Activity>,
) : RewardedAdapter(), Expirable {
    private var loadedAd: RewardedAd? = null
    /**
     * Relays expirations to whatever listener the core assigns through expirationListener.
     */
    private val expirationHolder = ExpirationRelay()
    /**
     * The monitor is keyed by this ad unit, the rewarded type and Ad Manager mediation, with a
     * null first argument.
     */
    private val adQualityMonitor = AdQualityServiceProvider.service.monitor(
        AdQualityAdInfo(
            null,
            loadParams.adUnitId,
            AdType.REWARDED,
            AdQualityMediation.ADMANAGER
        )
    )

    // AdQuality wraps the callback; the returned one is handed to the SDK
    private val loadCallback = RewardedLoadCallback().let { callback ->
        adQualityMonitor.start(callback, callback) as RewardedAdLoadCallback
    }

    override var expirationListener: AdapterExpirationListener?
        get() = expirationHolder.delegate
        set(value) {
            expirationHolder.setDelegate(value)
        }

    override fun isReady(): Boolean =
        (loadedAd != null).also { logger.logDebug { "isReady: $it" } }

    override fun onDestroy() {
        logger.logDebug { "onDestroy" }
        // Only the ad reference is dropped; isReady then returns false.
        loadedAd = null
    }

    override fun onLoad() {
        logger.logDebug { "onLoad" }
        val builder = AdManagerAdRequest.Builder()
        builder.addExtras(loadParams.extras)
        val requestBuilder = builder.setRequestAgent(loadParams.requestAgent)
        // Consent extras depend on the consent state and on the held activity reference.
        requestBuilder.addConsentExtras(activityWeakReference, loadParams.consentState)
        val adRequest = requestBuilder.build()

        val context =
            loadParams.resolveContext(
                activityWeakReference,
                applicationContext
            )

        RewardedAd.load(
            context,
            loadParams.adUnitId,
            adRequest,
            loadCallback
        )
    }

    override fun onShowed(activity: Activity) {
        logger.logDebug { "onShowed" }
        // AdQuality is consulted first; a blocked ad is reported as Blocked without touching
        // loadedAd.
        if (adQualityMonitor.canShow()) {
            val ad = loadedAd
            // A null ad here, for example after onDestroy, is reported as ShowFailed with code 0.
            if (ad == null) {
                AdProcessWrapper.notifyFailedToShow(
                    adapter = this@GoogleAdsRewardedAdapter,
                    error = AdapterShowError.ShowFailed(0, "Ad was null but not blocked"),
                    logger = logger
                )
                return
            }
            ad.fullScreenContentCallback = GoogleAdsRewardedCallback(this@GoogleAdsRewardedAdapter)
            // The same listener type serves as the paid event listener and, through a second
            // instance, as the reward listener passed to show.
            loadedAd?.onPaidEventListener = RewardedEventListener(this)
            loadedAd?.show(activity, RewardedEventListener(this))
        } else {
            AdProcessWrapper.notifyFailedToShow(
                adapter = this@GoogleAdsRewardedAdapter,
                error = AdapterShowError.Blocked("Blocked by AdQuality"),
                logger = logger
            )
        }
    }

    private inner class RewardedLoadCallback : RewardedAdLoadCallback(),
        AdQualityAdMonitorListener {
        /**
         * A failure carries the SDK code and message as RequestFailed.
         */
        override fun onAdFailedToLoad(adError: LoadAdError) {
            logger.logInfo { "onAdFailedToLoad: $adError" }
            AdProcessWrapper.notifyFailedToLoad(
                adapter = this@GoogleAdsRewardedAdapter,
                error = AdapterLoadError.RequestFailed(
                    adError.code,
                    errorName = adError.message,
                ),
                logger = logger
            )
        }

        override fun onAdBlocked(ad: AdQualityAdInfo, blockedInfo: AdQualityAdBlockedInfo) {
            logger.logInfo { "onAdBlocked: $ad $blockedInfo" }
            AdProcessWrapper.notifyExpired(
                this@GoogleAdsRewardedAdapter,
                expirationHolder,
                blockedInfo.toExpirationInfo()
            )
        }

        override fun onAdLoaded(rewardedAd: RewardedAd) {
            // The monitor may supply the ad to show; if it returns null the SDK's ad is kept, and
            // reporting still uses the SDK ad's responseInfo.
            loadedAd = adQualityMonitor.getAdToShow() as RewardedAd? ?: rewardedAd
            logger.logInfo { "onAdLoaded: ${rewardedAd.responseInfo}" }
            AdProcessWrapper.notifyLoaded(
                this@GoogleAdsRewardedAdapter,
                rewardedAd.responseInfo,
                logger,
                null
            )
        }
    }
}
