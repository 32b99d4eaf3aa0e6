/*
 * Turns a banner's viewability tracking into impression reports. startTracking picks either a
 * network-callback tracker or a viewability-polling tracker and subscribes handleImpressionResult
 * to the one it builds. That handler sends either a recorded impression or an impression error
 * through AdNotifier. updateAdapterImpressionInfo stores the network's impression details for the
 * later onImpression call and stops the tracker. The lid set at start is stamped on each report
 * sent, and ImpressionData is rebuilt from the current load result each time it is needed.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.banner.BannerStateSource
import com.drabenex.xmediator.core.domain.banner.ViewabilityConfiguration
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.tracking.AdNotifier
import com.drabenex.xmediator.core.domain.waterfall.entities.result.toLoadResult
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.getNetworkName
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.logging.Level
import kotlinx.coroutines.CoroutineScope

/**
 * Holds per-banner state; startTracking must run first, since delegate, lid and the tracker stay
 * null until it does.
 */
internal class ImpressionNotifier(
    private val coroutineDispatchers: AppDispatchers,
    private val coroutineScope: CoroutineScope,
    private val waterfallResultProvider: LoadResultWrapper,
    private val adNotifier: AdNotifier,
    private val uuid: String,
    private val adTypeLogger: AdTypeLogger,
) {
    private var delegate: ImpressionListener? = null
    private var impressionTracker: ImpressionTracker? = null
    private var adapterImpressionInfo: AdapterImpressionInfo? = null
    private var trackNetworkImpression: Boolean = false
    private var lid: String? = null

    /**
     * Passed to each BannerViewabilityImpressionTracker this class builds; the network-based
     * tracker does not receive it.
     */
    private val appVisibilityState = AppVisibilityState()

    fun startTracking(
        viewable: BannerStateSource,
        delegate: ImpressionListener,
        lidPropertyValue: String?,
        trackNetworkImpression: Boolean,
    ) {
        this.delegate = delegate
        lid = lidPropertyValue
        this.trackNetworkImpression = trackNetworkImpression
        impressionTracker =
            with(waterfallResultProvider.loadResult) {
                // The network tracker is chosen only when trackNetworkImpression is true and
                // either the load result's config asks for the network callback or the toggle
                // enables it for this network; e.g. useNetworkCallback true with
                // trackNetworkImpression false still yields the viewability tracker.
                if ((viewabilityConfiguration?.useNetworkCallback == true || XMediatorToggles.trackNetworkSdkBannerImpressionEnabled(getNetworkName(this))) && this@ImpressionNotifier.trackNetworkImpression) {
                    BannerNetworkBasedImpressionTracker(
                        scope = coroutineScope,
                        viewable = viewable,
                        uuid = uuid,
                    )
                } else {
                    // Falls back to ViewabilityConfiguration.DEFAULT when the load result carries
                    // no viewability config.
                    BannerViewabilityImpressionTracker(
                        dispatchers = coroutineDispatchers,
                        scope = coroutineScope,
                        viewable = viewable,
                        config = waterfallResultProvider.loadResult.viewabilityConfiguration ?: ViewabilityConfiguration.DEFAULT,
                        uuid = uuid,
                        appVisibilityState = appVisibilityState,
                    )
                }
            }
                .apply { addListener(::handleImpressionResult) }
    }

    /**
     * Stores the network's impression info for notifyImpression and stops the tracker; if
     * startTracking has not run yet, the tracker is null and the stop call is skipped.
     */
    fun updateAdapterImpressionInfo(adapterImpressionInfo: AdapterImpressionInfo?) {
        this.adapterImpressionInfo = adapterImpressionInfo
        log(Level.INFO) { networkRecordedMessage() }
        impressionTracker?.stop()
    }

    private fun handleImpressionResult(impressionResult: ImpressionStatus) {
        when (impressionResult) {
            is ImpressionStatus.ImpressionRecorded -> notifyImpression()
            is ImpressionStatus.ImpressionError -> {
                logImpressionError(impressionResult)
                // Errors are always logged but are forwarded to AdNotifier only when the banner
                // impression error toggle is on; ShowFailed carries the tracker's error code.
                if (XMediatorToggles.bannerImpressionErrorEnabled) {
                    adNotifier.setImpressionId(lid)
                    adNotifier.onImpressionError(ShowError.ShowFailed(impressionResult.code))
                }
            }
        }
    }

    /**
     * On each path, setImpressionId runs before onImpression. AdNotifier is told even when
     * ImpressionData.from returns null, but the delegate is told only for a non-null result.
     */
    private fun notifyImpression() {
        val impressionData: ImpressionData? =
            ImpressionData.from(waterfallResultProvider.loadResult.toLoadResult(), waterfallResultProvider.loadResult.placementId, lid)
        log(Level.INFO) { impressionResultSuccessMessage(impressionData) }
        adNotifier.setImpressionId(lid)
        adNotifier.onImpression(adapterImpressionInfo)
        impressionData?.let { delegate?.notifyImpression(it) }
    }

    private fun logImpressionError(impressionResult: ImpressionStatus.ImpressionError) {
        log(Level.WARN) { impressionErrorMessage(impressionResult) }
    }

    private fun <T> log(
        level: Level,
        message: () -> T,
    ) {
        // The message lambda is evaluated only inside the lambda handed to adTypeLogger.log, where
        // it gets the uuid prefix.
        adTypeLogger.log(level) { buildLogMessage(message) }
    }

    private fun <T> buildLogMessage(func: () -> T) = buildString { append("($uuid) ImpressionNotifier: ").append(func()).toString() }

    private fun impressionResultSuccessMessage(impressionData: ImpressionData?) =
        buildString {
            append("Impression result success. ")
            // The network fragment is appended only when a name exists; e.g. name X gives
            // "Impression result success. Network: (X). ", and no name gives just the first
            // sentence.
            append("Network: (${impressionData?.networkName}). ".takeIf { impressionData?.networkName != null }.orEmpty())
        }

    private fun impressionErrorMessage(impressionResult: ImpressionStatus.ImpressionError): String =
        buildString {
            append("(lid:")
            // The lid printed here is loadResult.adLifecycle.id, not the lid field set by
            // startTracking.
            append(waterfallResultProvider.loadResult.adLifecycle.id)
            append(") Impression result error: ")
            append("network=  ")
            val impressionData: ImpressionData? =
                ImpressionData.from(waterfallResultProvider.loadResult.toLoadResult(), waterfallResultProvider.loadResult.placementId, lid)
            append("Network: (${impressionData?.networkName}). ".takeIf { impressionData?.networkName != null }.orEmpty())
            append(" code=")
            append(impressionResult.code)
            append(", message=")
            append(impressionResult.message)
        }

    private fun networkRecordedMessage(): String =
        buildString {
            append("Network recorded impression. ")
            // getNetworkName is called twice, once for the text and once for the null check.
            append("Network: (${getNetworkName(waterfallResultProvider.loadResult)}). ".takeIf {
                getNetworkName(
                    waterfallResultProvider.loadResult,
                ) != null
            }.orEmpty())
        }
}
