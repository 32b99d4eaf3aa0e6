/*
 * Handles a Google native ad load and its paid events for the state held in GoogleNativeAdapter.
 * On load it destroys any previous ad and asks the ad quality service whether the new one may be
 * shown. A blocked ad is reported as Blocked and destroyed. An allowed ad is stored, marked
 * loaded, given a fresh paid-event listener and reported as loaded, and then the state's
 * expiration task is scheduled on the main handler. Paid events become network impressions only
 * for bidding loads, which is the reverse of GoogleAdsAdListener's impression rule.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityMediation
import com.drabenex.xmediator.core.domain.adquality.infrastructure.service.AdQualityServiceProvider
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.NativeAd
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class NativeAdLoadListener(
    private val adState: GoogleNativeAdapter
) : OnPaidEventListener, NativeAd.OnNativeAdLoadedListener {
    override fun onPaidEvent(value: AdValue) {
        adState.logger.logInfo { "onPaidEvent $value" }
        // Only report the impression if Bidding is enabled
        if (!adState.loadParams.bidding) return
        val showListener = adState.showListener
        if (showListener != null) {
            showListener.onNetworkImpression(
                AdapterImpressionInfo(value.valueMicros / 1000f, emptyMap())
            )
        } else {
            adState.logger.logMissingShowListener("onPaidEvent")
        }
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        val mainHandler = adState.mainHandler
        val loadParams = adState.loadParams

        adState.logger.logInfo { "onNativeAdLoaded - Loaded unified native ad" }
        XMediatorLogger.info(Category.googleAdsNative) { "onNativeAdLoaded - Loaded unified native ad" }

        // In case a native ad has been already loaded, destroy it
        adState.nativeAd?.destroy()

        // Check the ad quality monitor
        val adQualityService = AdQualityServiceProvider.getService()
        val adQualityAd = AdQualityAdInfo(nativeAd, loadParams.placementId, AdType.NATIVE, AdQualityMediation.ADMANAGER)
        val adQualityResult = adQualityService.monitor(adQualityAd)
        // A blocked ad is reported as a load failure and destroyed, and the state's nativeAd and
        // loaded fields are left unchanged.
        if (!adQualityResult.canShow()) {
            val error = AdapterLoadError.Blocked("Blocked by ad quality")
            adState.logger.logWarning { "Ad load failed: $error" }
            adState.notifyFailedToLoad(error, adState.logger)
            nativeAd.destroy()
            return
        }

        // Keep a hold of the native ad
        adState.nativeAd = nativeAd
        adState.loaded = true
        // A new listener instance over the same state, so this ad's paid events reach onPaidEvent
        // above.
        nativeAd.setOnPaidEventListener(NativeAdLoadListener(adState))
        adState.notifyLoaded(nativeAd.responseInfo, adState.logger, null)

        // Check expiration
        val expirationTask = adState.expirationTask

        // Without an expiration in the load params the ad lasts one hour: 3600 seconds gives
        // 3600000 ms.
        val durationMillis =
            (loadParams.expiration ?: 3600.toDuration(DurationUnit.SECONDS)).inWholeMilliseconds
        // For a zero or negative duration no task is posted, and any task posted for an earlier ad
        // is not removed.
        if (durationMillis <= 0) {
            // Ad is assumed to never expire
            return
        }

        adState.logger.logDebug { "Setting Ad expiration to ${durationMillis.milliseconds}" }
        // Removing before posting keeps only one pending expiration, so a reload restarts the
        // countdown instead of adding a second one.
        mainHandler.removeCallbacks(expirationTask)
        mainHandler.postDelayed(expirationTask, durationMillis)
    }
}
