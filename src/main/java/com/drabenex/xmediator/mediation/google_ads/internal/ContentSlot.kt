/*
 * Loads and shows a Google Ad Manager interstitial, with an ad-quality monitor placed between the
 * SDK and this adapter. At construction the monitor is created for this ad unit and wraps a
 * LoadCallback. onLoad builds the request from extras, request agent and consent, then loads with
 * the wrapped callback. A loaded ad is stored, preferring the monitor's adToShow. isReady reports
 * whether an ad is stored, and onShowed shows it only after the monitor's canShow check. A blocked
 * ad is reported as an expiration through expirationHolder, and onDestroy drops the stored ad.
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
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import java.lang.ref.WeakReference

internal class ContentSlot(
    private val loadParams: GoogleAdsLoadParams,
    private val applicationContext: Application,
    private val logger: PrefixedLogger,
    private val activityRef: WeakReference<Activity>
) : InterstitialAdapter(), Expirable {

    /**
     * Built once per adapter from the ad unit id, the interstitial type and the ADMANAGER
     * mediation. The load callback, onAdLoaded (adToShow) and onShowed (canShow) all share this
     * one monitor.
     */
    private val adQualityMonitor = AdQualityServiceProvider.service.monitor(
        AdQualityAdInfo(
            null,
            loadParams.unit,
            AdType.INTERSTITIAL,
            AdQualityMediation.ADMANAGER
        )
    )

    // The ad quality monitor wraps the load callback so it can inspect or block the loaded ad
    private val adLoadCallback = LoadCallback().let {
        // The same LoadCallback is passed both as the load callback and as the monitor listener
        // that receives onAdBlocked. The return value is cast back, so construction throws
        // ClassCastException if the monitor returns anything that is not an
        // InterstitialAdLoadCallback.
        adQualityMonitor.start(it, it) as InterstitialAdLoadCallback
    }

    /**
     * Null until onAdLoaded runs and null again after onDestroy; isReady is true exactly when this
     * field is non-null.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Backing store for expirationListener, also handed to notifyExpired when the monitor blocks
     * an ad, so the listener set at that moment gets the expiry.
     */
    private val expirationHolder = ExpirationRelay()
    override var expirationListener: AdapterExpirationListener?
        get() = expirationHolder.delegate
        set(value) {
            expirationHolder.setDelegate(value)
        }

    /**
     * Readiness means only that an ad reference is held; the ad's age and blocked state are not
     * checked here.
     */
    override fun isReady(): Boolean = (interstitialAd != null).also { ready ->
        logger.logDebug { "isReady: $ready" }
    }

    override fun onDestroy() {
        logger.logDebug { "onDestroy" }
        // Clears only the reference, so isReady returns false and onShowed reports a show failure
        // afterwards.
        interstitialAd = null
    }

    override fun onLoad() {
        logger.logDebug { "onLoad" }

        // Extras are added first, then the request agent, then the consent extras, and the request
        // is built only after all three.
        val requestBuilder = AdManagerAdRequest.Builder()

        addRequestExtras(requestBuilder, loadParams.extras)
        requestBuilder.setRequestAgent(loadParams.requestAgent)
        addConsentExtras(requestBuilder, activityRef, loadParams.useBackupConsent)

        val adRequest = requestBuilder.build()

        val context = resolveContext(loadParams, activityRef, applicationContext)

        // The wrapped callback, not the raw LoadCallback, gets the result, so the monitor sees the
        // ad before onAdLoaded stores it.
        InterstitialAd.load(
            context,
            loadParams.unit,
            adRequest,
            adLoadCallback
        )
    }

    override fun onShowed(activity: Activity) {
        logger.logDebug { "onShowed" }
        // The block check comes before the null check, so a blocked ad reports Blocked whether or
        // not an ad is stored.
        if (adQualityMonitor.canShow()) {
            interstitialAd?.run {
                // The callbacks and the paid-event listener are attached to the stored ad right
                // before each show.
                fullScreenContentCallback = FullScreenCallback(this@ContentSlot)
                setOnPaidEventListener { adValue -> AdEventUtils.notifyPaidEvent(this@ContentSlot, adValue) }
                show(activity)
            } ?: AdEventUtils.notifyFailedToShow(
                adapter = this,
                error = AdapterShowError.ShowFailed(adapterCode = 0, errorName = "Ad was null but not blocked"),
                logger = logger,
            )
        } else {
            AdEventUtils.notifyFailedToShow(
                adapter = this,
                error = AdapterShowError.Blocked("Blocked by AdQuality"),
                logger = logger,
            )
        }
    }

    inner class LoadCallback : InterstitialAdLoadCallback(), AdQualityAdMonitorListener {
        override fun onAdBlocked(ad: AdQualityAdInfo, blockedInfo: AdQualityAdBlockedInfo) {
            logger.logInfo { "onAdBlocked: $ad, $blockedInfo" }

            // A blocked ad is reported as an expiration, not a load failure, with blockedInfo
            // converted by toExpirationInfo.
            AdEventUtils.notifyExpired(
                this@ContentSlot,
                expirationHolder,
                toExpirationInfo(blockedInfo),
            )
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            logger.logInfo { "onAdFailedToLoad: $error" }
            // The Google error code and message become the adapter code and error name of
            // RequestFailed.
            AdEventUtils.notifyFailedToLoad(
                adapter = this@ContentSlot,
                error = AdapterLoadError.RequestFailed(
                    adapterCode = error.code,
                    errorName = error.message,
                ),
                logger = logger
            )
        }

        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            // The monitor's adToShow wins when it is non-null, otherwise the raw ad is kept;
            // adToShow must be an InterstitialAd or null, or the cast throws.
            this@ContentSlot.interstitialAd = (adQualityMonitor.adToShow as InterstitialAd?) ?: interstitialAd

            logger.logInfo { "onAdLoaded: $interstitialAd" }
            // Response info comes from the ad given to this callback, even when the stored ad came
            // from the monitor.
            AdEventUtils.notifyLoaded(
                this@ContentSlot,
                interstitialAd.responseInfo,
                logger,
                null
            )
        }
    }
}
