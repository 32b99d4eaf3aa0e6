/*
 * Handles the outcome of a refresh that the ad network runs on its own for a banner that has
 * already loaded. Both callbacks start from the successful instance in the earlier load result.
 * Each builds a new load result holding only one instance and a fresh ad lifecycle from the load
 * request factory, and reports it to the notifier service. The result then goes to the banner: on
 * success as a refreshed banner, on failure as a no-fill error to the banner's listener. If there
 * is no earlier success, each callback only logs an error and reports nothing.
 */
package com.drabenex.xmediator.core.domain.banner

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterErrorMapper
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.tracking.NotifierService
import com.drabenex.xmediator.core.domain.waterfall.LoadRequestFactory
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.toLoadResult
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.logging.Level

class BannerLoadListener(
    private val banner: Banner,
    private val adapter: BannerAdapter,
    private val loadResult: InternalLoadResult,
    private val adTypeLogger: AdTypeLogger,
    private val notifierService: NotifierService,
    private val lifecycleFactory: LoadRequestFactory
) : LoadableListener {

    override fun onLoaded(creativeId: String?) {
        // Wraps the bare creative id so that both overloads share one path.
        onLoaded(AdapterLoadInfo(creativeId))
    }

    override fun onLoaded(info: AdapterLoadInfo) {
        val previousSuccess = loadResult.findSuccess()
        if (previousSuccess == null) {
            adTypeLogger.log(Level.ERROR) { noPreviousSuccessLogMessage() }
            return
        }

        adTypeLogger.log(Level.INFO) { autorefreshSucceededMessage() }
        // Keeps the earlier instance and timing, but takes the sub-network and creative id from
        // the new load and the eCPM from EcpmOverride.applyReportedEcpm.
        val instances = listOf(
            previousSuccess.copy(
                subNetwork = info.subNetwork,
                creativeId = info.creativeId,
                ecpm = InstanceLoadResult.InstanceSuccess.EcpmOverride.applyReportedEcpm(previousSuccess, info)
            )
        )
        val newLoadResult = loadResult.copy(instances = instances, adLifecycle = lifecycleFactory.createLoadRequest(banner.placementId))
        // The notifier service receives the new result before the banner switches to it.
        notifierService.onResult(newLoadResult)
        banner.refreshBannerByNetwork(adapter, newLoadResult)
    }

    override fun onFailedToLoad(adapterLoadError: AdapterLoadError) {
        val previousSuccess = loadResult.findSuccess()
        if (previousSuccess == null) {
            adTypeLogger.log(Level.ERROR) { noPreviousSuccessMessage() }
            return
        }

        adTypeLogger.log(Level.INFO) { autorefreshFailureMessage(adapterLoadError) }
        val instances = listOf(
            InstanceLoadResult.InstanceFailure(
                previousSuccess.instance,
                previousSuccess.timing,
                AdapterErrorMapper.map(adapterLoadError)
            )
        )
        val newLoadResult = loadResult.copy(instances = instances, adLifecycle = lifecycleFactory.createLoadRequest(banner.placementId))
        notifierService.onResult(newLoadResult)
        // Whatever the adapter error was, the listener receives LoadError.NoFill; the mapped error
        // only goes into the load result.
        banner.listener?.onFailedToLoad(LoadError.NoFill, newLoadResult.toLoadResult())
    }

    companion object {
        fun noPreviousSuccessLogMessage(): String {
            return "Network autorefresh failed. Previous success was null!"
        }

        fun noPreviousSuccessMessage(): String {
            return "Network autorefresh failed. Previous success was null!"
        }

        fun autorefreshSucceededMessage(): String {
            return "Network autorefresh succeeded."
        }

        fun autorefreshFailureMessage(adapterLoadError: AdapterLoadError): String {
            return "Network autorefresh failed. Error: code=${adapterLoadError.code}, message=${adapterLoadError.message}"
        }
    }
}
