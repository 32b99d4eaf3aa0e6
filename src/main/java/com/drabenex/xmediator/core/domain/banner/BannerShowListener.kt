/*
 * Relays a banner network's show events to the banner's listener and to the notifiers of the
 * BannerAd, logging each one. Clicks reach the ad notifier before the listener, and show failures
 * are ignored. Both impression overloads meet in handleImpression. It either only stores the
 * adapter's impression info on the impression notifier, or it reports a network impression. When
 * useNetworkCallback allows it for the load result, it also reports a full banner impression with
 * ImpressionData.
 */
package com.drabenex.xmediator.core.domain.banner

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.useNetworkCallback
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.toLoadResult
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.logging.Level
import com.weldedor.android.xmediator.core.banner.BannerAd

class BannerShowListener(
    private val banner: Banner,
    private val bannerAd: BannerAd,
    private val loadResult: InternalLoadResult,
    private val adTypeLogger: AdTypeLogger
) : AdapterShowListener {

    override fun onDismissed() {
        adTypeLogger.log(Level.DEBUG) { dismissedMessage() }
        banner.listener?.onDismissed()
    }

    override fun onClicked() {
        adTypeLogger.log(Level.INFO) { clickedMessage() }
        bannerAd.adNotifier.notifyClicked()
        banner.listener?.onClicked()
    }

    override fun onFailedToShow(adapterShowError: AdapterShowError) {
        // do nothing
    }

    override fun onShowed() {
        adTypeLogger.log(Level.DEBUG) { showedMessage() }
        banner.listener?.onShowed()
    }

    override fun onNetworkImpression() {
        handleImpression(null)
    }

    override fun onNetworkImpression(info: AdapterImpressionInfo) {
        handleImpression(info)
    }

    private fun handleImpression(info: AdapterImpressionInfo?) {
        // With this toggle on, no listener callback fires here; the info is only kept on the
        // impression notifier, and it is dropped when that notifier is null.
        if (XMediatorToggles.bannerNetworkMissingImpression) {
            bannerAd.impressionNotifier?.updateAdapterImpressionInfo(info)
            return
        }

        adTypeLogger.log(Level.INFO) { networkImpressionMessage() }
        // The listener receives the load result after applyImpressionInfo with this info,
        // converted by toLoadResult.
        banner.listener?.onNetworkImpression(loadResult.applyImpressionInfo(info).toLoadResult())

        if (useNetworkCallback(loadResult)) {
            reportBannerImpression(loadResult, info)
        }
    }

    /**
     * Notifies the ad space, then the impression info, then builds ImpressionData from the same
     * enriched load result plus the placement id and ad space; if ImpressionData.from returns
     * null, onImpression is not called.
     */
    private fun reportBannerImpression(
        loadResult: InternalLoadResult,
        info: AdapterImpressionInfo?
    ) {
        adTypeLogger.log(Level.INFO) { bannerImpressionMessage(loadResult) }
        bannerAd.adNotifier.notifyAdSpace(banner.adSpace)
        bannerAd.adNotifier.notifyImpressionInfo(info)
        ImpressionData.from(
            loadResult.applyImpressionInfo(info).toLoadResult(),
            loadResult.placementId,
            banner.adSpace
        )?.let { data ->
            banner.listener?.onImpression(data)
        }
    }

    private fun dismissedMessage(): String {
        return "Received showListener#onDismissed"
    }

    private fun showedMessage(): String {
        return "Received showListener#onShowed"
    }

    private fun clickedMessage(): String {
        // The lid prefix ties click and impression log lines to one ad lifecycle.
        return "(lid:${loadResult.adLifecycle.lid}) Received showListener#onClicked"
    }

    private fun networkImpressionMessage(): String {
        return "(lid:${loadResult.adLifecycle.lid}) Received showListener#onNetworkImpression -" +
                "${loadResult.describeNetwork()}"
    }

    private fun bannerImpressionMessage(loadResult: InternalLoadResult): String {
        return "(lid:${loadResult.adLifecycle.lid}) Banner Impression - ${loadResult.describeNetwork()}" +
                " - AdSpace: ${banner.adSpace}"
    }
}
