/*
 * Handles a native ad's load callback and its paid events for GoogleNativeAdapter2, which carries
 * the shared load state. On load the ad passes an ad-quality check, replaces any earlier native
 * ad, gets a fresh listener for paid events, reports success and arms an expiration timer on the
 * main handler. Paid events are logged and, when enabled, passed to the show listener as an
 * impression.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.api.TimedLogMessage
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
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class NativeAdListener2(private val adLoadContext: GoogleNativeAdapter2) :
    OnPaidEventListener, NativeAd.OnNativeAdLoadedListener {

    override fun onPaidEvent(adValue: AdValue) {

        val logger = adLoadContext.logger
        logger.logInfo(AdLoadLogMessage(8, adLoadContext, adValue))

        // The event is always logged, even when reporting is turned off.
        if (!adLoadContext.loadParams.reportPaidEvents) {
            return
        }
        val showListener = adLoadContext.showListener
        if (showListener != null) {
            // valueMicros is divided by 1000, so 1250000 becomes 1250.0.
            val info = AdapterImpressionInfo(
                adValue.valueMicros / 1000f,
                mapOf()
            )
            showListener.onNetworkImpression(info)
        } else {
            AdEventUtils.logUnhandled(logger, "onPaidEvent")
        }
    }

    override fun onNativeAdLoaded(ad: NativeAd) {
        val asset = adLoadContext.loadParams
        val logger = adLoadContext.logger

        logger.logInfo(NativeAdLoadedMessage(adLoadContext, ad, 0))
        XMediatorLogger.info(Category.waterfallTag, NativeAdLoadedMessage(adLoadContext, ad, 1))

        // The earlier ad is destroyed before the check, so even a blocked load leaves no previous
        // ad alive.
        adLoadContext.nativeAd?.destroy()

        if (!AdQualityServiceProvider.getService()
                .monitor(AdQualityAdInfo(ad, asset.adUnitId, AdType.NATIVE, AdQualityMediation.ADMOB))
                .canShow()
        ) {
            val error = AdapterLoadError.Blocked("Blocked by ad quality")
            logger.logWarning(AdLoadLogMessage(7, adLoadContext, error))
            AdEventUtils.notifyFailedToLoad(adLoadContext, error, logger)

            // The blocked ad is destroyed and never stored, so loaded stays unchanged.
            ad.destroy()
            return
        }

        // Stored before notifying, so listeners see the ad and the loaded flag already set.
        adLoadContext.nativeAd = ad
        adLoadContext.loaded = true
        ad.setOnPaidEventListener(NativeAdListener2(adLoadContext))

        AdEventUtils.notifyLoaded(adLoadContext, ad.responseInfo, logger, null)

        val runnable = adLoadContext.timeoutRunnable
        val handler = adLoadContext.mainHandler
        // Falls back to one hour when no expiration is configured
        val delayMs = (asset.expiration ?: 3600.toDuration(DurationUnit.SECONDS)).inWholeMilliseconds
        // A zero or negative expiration schedules no timeout at all.
        if (delayMs <= 0L) return
        logger.logDebug(TimedLogMessage(adLoadContext, delayMs, 2))
        // Removing first keeps at most one pending timeout when a load happens again.
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, delayMs)
    }
}
