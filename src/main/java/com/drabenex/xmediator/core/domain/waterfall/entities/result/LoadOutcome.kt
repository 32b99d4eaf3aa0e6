package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadErrorMapper
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo
import kotlin.time.Duration

/**
 * How one instance's load ended.
 */
sealed class LoadOutcome {
    abstract val resolutionInfo: WaterfallInstanceResolutionInfo
    abstract val latency: Duration

    val instance: WaterfallInstanceResolutionInfo get() = resolutionInfo

    data class AdapterFailureResult(
        override val resolutionInfo: WaterfallInstanceResolutionInfo,
        override val latency: Duration,
        val loadError: AdapterLoadError,
    ) : LoadOutcome() {
        val error: InstanceError get() = AdapterLoadErrorMapper.toInstanceError(loadError)
        val message: String get() = loadError.toString()
        val reason: String get() = message

        fun toResult(): InstanceLoadResult.InstanceFailure =
            InstanceLoadResult.InstanceFailure(resolutionInfo.toResultInfo(), latency, error)
    }

    data class WaterfallSuccess(
        override val resolutionInfo: WaterfallInstanceResolutionInfo,
        override val latency: Duration,
        val loadable: Loadable,
        val adapterLoadInfo: AdapterLoadInfo,
        val instanceSuccess: InstanceLoadResult.InstanceSuccess,
    ) : LoadOutcome() {
        fun toResult(): InstanceLoadResult.InstanceSuccess = instanceSuccess
    }
}
