/*
 * Loads and shows a Google Mobile Ads interstitial for `loadParams.placementId`, routing both load
 * and show through an AdQuality monitor. `onLoad` builds a request with `adRequestResolver` and
 * calls `InterstitialAd.load` with the monitor-wrapped callback. `onAdLoaded` stores the ad,
 * optionally computes an eCPM in a coroutine, then notifies loaded. `onShowed` asks the monitor
 * for permission, attaches the content and paid-event listeners and shows the ad. `interstitialAd`
 * decides readiness, `loadScope` is cancelled by `onDestroy` and `expirationHolder` relays
 * blocked-ad events. Call `onShowed` only after a load has succeeded, or it reports a show
 * failure.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdBlockedInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitor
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
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * `loadParams` and `logger` are public because `GoogleAdsFullScreenContentCallback` reads them.
 */
internal class GoogleAdsInterstitialAdapter(
    val loadParams: LoadParams,
    private val activityWeakReference: WeakReference<Activity>,
    private val applicationContext: Application,
    val logger: AdInstanceInfo,
    private val adRequestResolver: GoogleAdRequestBuilder,
    private val ecpmCalculator: EcpmCalculator
) : InterstitialAdapter(),
    Expirable {

    /**
     * Set in `onAdLoaded` and cleared in `onDestroy`; non-null is the only test `isReady` applies.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Holds the current expiration listener so that `onAdBlocked` can notify through the relay
     * without keeping its own reference.
     */
    private val expirationHolder = ExpirationRelay()
    /**
     * Created once per adapter instance, at construction, for this placement and
     * `AdType.INTERSTITIAL`.
     */
    private val adQualityMonitor: AdQualityAdMonitor = AdQualityServiceProvider.service.monitor(
        AdQualityAdInfo(
            null,
            loadParams.placementId,
            AdType.INTERSTITIAL,
            AdQualityMediation.ADMOB
        )
    )
    // The AdQuality monitor wraps the load callback and hands back the one to use
    private val loadCallback = GoogleAdsInterstitialAdLoadCallback().let {
        // The same object is passed as both load callback and monitor listener, since the inner
        // class implements both; the cast throws if the monitor hands back a different type.
        adQualityMonitor.start(it, it) as InterstitialAdLoadCallback
    }
    /**
     * Only set when eCPM is enabled, and kept so `onDestroy` can cancel a pending eCPM
     * computation.
     */
    private var loadScope: CoroutineScope? = null

    override var expirationListener: AdapterExpirationListener?
        get() = expirationHolder.delegate
        set(value) {
            expirationHolder.delegate = value
        }

    /**
     * Checks only that an ad object is held, with no other state.
     */
    override fun isReady(): Boolean = (interstitialAd != null)
        .also { logger.logDebug { "isReady: $it" } }

    override fun onDestroy() {
        logger.logDebug { "onDestroy" }
        interstitialAd = null
        // Cancelling stops the eCPM coroutine, if any, so its loaded notification is not
        // dispatched once cancellation takes effect.
        loadScope?.cancel()
    }

    override fun onLoad() {
        logger.logDebug { "onLoad" }

        // The resolver invokes the lambda with the built request, and the load uses
        // `applicationContext` rather than the activity.
        adRequestResolver.load { adRequest ->
            InterstitialAd.load(applicationContext, loadParams.placementId, adRequest, loadCallback)
        }
    }

    override fun onShowed(activity: Activity) {
        logger.logDebug { "onShowed" }

        // A refusal by the monitor is reported as `Blocked`, distinct from the `ShowFailed` case
        // below.
        if (adQualityMonitor.canShow()) {
            val ad = interstitialAd
            // The monitor allowed the show but no ad is held, for example `onShowed` before a
            // successful load; this is reported with code 0.
            if (ad == null) {
                AdProcessWrapper.notifyFailedToShow(
                    dispatcher = this,
                    error = AdapterShowError.ShowFailed(adapterCode = 0, errorName = "Ad was null but not blocked"),
                    logger = logger
                )
                return
            }
            // Attached before `show` so that the showed and impression events are not missed.
            ad.fullScreenContentCallback = GoogleAdsFullScreenContentCallback(this)
            interstitialAd?.onPaidEventListener = OnPaidEventListener { adValue ->
                AdProcessWrapper.notifyPaidEvent(this, adValue, logger)
            }
            interstitialAd?.show(activity)
        } else {
            AdProcessWrapper.notifyFailedToShow(
                dispatcher = this,
                error = AdapterShowError.Blocked("Blocked by AdQuality"),
                logger = logger
            )
        }
    }

    private inner class GoogleAdsInterstitialAdLoadCallback :
        InterstitialAdLoadCallback(), AdQualityAdMonitorListener {

        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            // The monitor's `adToShow` takes priority over the SDK's ad. The log and the response
            // info sent below still use the parameter.
            this@GoogleAdsInterstitialAdapter.interstitialAd =
                (adQualityMonitor.adToShow as InterstitialAd?) ?: interstitialAd
            logger.logInfo { "onAdLoaded: $interstitialAd" }

            // With eCPM off, loaded is reported at once with a null eCPM.
            if (loadParams.ecpmEnabled.not()) {
                AdProcessWrapper.notifyLoaded(
                    dispatcher = this@GoogleAdsInterstitialAdapter,
                    adapterResponseInfo = interstitialAd.responseInfo,
                    logger = logger,
                    ecmp = null
                )
                return
            }

            // The Main dispatcher makes `notifyLoaded` run on the main thread after the eCPM
            // computation.
            val scope = CoroutineScope(
                Dispatchers.Main
            )
            loadScope = scope
            scope.launch {
                // A null result from the calculator still reports loaded, with `ecmp` null.
                val ecpm = ecpmCalculator.calculateInterstitialEcpm(interstitialAd)

                AdProcessWrapper.notifyLoaded(
                    dispatcher = this@GoogleAdsInterstitialAdapter,
                    adapterResponseInfo = interstitialAd.responseInfo,
                    logger = logger,
                    ecmp = ecpm?.value
                )
            }
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            logger.logInfo { "onAdFailedToLoad for ${loadParams.placementId}: $error" }
            // The SDK's code and message become `RequestFailed`'s error and name.
            AdProcessWrapper.notifyFailedToLoad(
                dispatcher = this@GoogleAdsInterstitialAdapter,
                error = AdapterLoadError.RequestFailed(error = error.code, errorName = error.message),
                logger = logger
            )
        }

        override fun onAdBlocked(ad: AdQualityAdInfo, blockedInfo: AdQualityAdBlockedInfo) {
            logger.logInfo { "onAdBlocked: $ad, $blockedInfo" }
            // A block detected after load is reported as expiration through `expirationHolder`,
            // with `blockedInfo` converted to expiration info.
            AdProcessWrapper.notifyExpired(
                dispatcher = this@GoogleAdsInterstitialAdapter,
                relay = expirationHolder,
                info = blockedInfo.toExpirationInfo()
            )
        }
    }
}
