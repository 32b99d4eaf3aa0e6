/*
 * Models the outcome of each instance in a waterfall load as one of three cases: success, failure
 * or unused. Success and failure carry the latency of the load attempt. A success also holds what
 * the load returned: sub-network, creative id and ecpm. Its mapping translates the network name it
 * reports, and a companion helper decides which ecpm a success should carry.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.initialization.entities.InitializationNetwork
import com.drabenex.xmediator.core.domain.waterfall.actions.waterfall
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlin.time.Duration

/**
 * Because the hierarchy is sealed, the exhaustive `when` in toLoadResult must gain a branch for
 * any new leaf.
 */
sealed class InstanceLoadResult {
    abstract val information: AdapterInfo

    /**
     * Only instances that were actually attempted have a latency, so UnusedInstance sits outside
     * this branch.
     */
    sealed class TimedInstanceResult : InstanceLoadResult() {
        abstract val latency: Duration
    }

    data class InstanceSuccess(
        override val information: AdapterInfo,
        override val latency: Duration,
        val subNetwork: String?,
        val creativeId: String?,
        val ecpm: Float,
        val mapping: InitializationNetwork,
    ) : TimedInstanceResult() {
        /**
         * The loaded subNetwork is used only if non-null and information.isSubNetworkEnabled;
         * otherwise information.network is used, then translated through mapping.networkMapping
         * with the name itself as fallback; e.g. subNetwork "A", enabled, mapping {"A"->"B"} gives
         * "B".
         */
        fun getMappedNetwork(): String =
            (subNetwork
                .takeIf { information.isSubNetworkEnabled } ?: information.network)
                .let { network -> mapping.networkMapping[network] ?: network }

        companion object {
            // Uses the ecpm reported by the adapter instead of the configured one when the toggle allows it
            fun resolveEcpm(success: InstanceSuccess, info: AdapterLoadInfo?): Float {
                // Every fallback returns the configured information.ecpm, never success.ecpm.
                val information = success.information
                if (XMediatorToggles.reportedEcpmOverride) {
                    // Going through toString lets both a numeric value and a numeric string parse,
                    // e.g. 1.5 or "1.5" gives 1.5f; missing or unparseable extras fall back.
                    val reportedEcpm = info?.extras?.get("reported_ecpm")?.toString()?.toFloatOrNull()
                    if (reportedEcpm != null) {
                        // A reported zero counts as absent only when this second toggle is also
                        // on.
                        if (XMediatorToggles.isIgnoreReportedEcpmZeroEnabled && reportedEcpm == 0f) {
                            return information.ecpm
                        }
                        XMediatorLogger.info(Category.waterfall) {
                            "${information.network} ecpm=${information.ecpm} was replaced by the reported_ecpm=$reportedEcpm"
                        }
                        return reportedEcpm
                    }
                    return information.ecpm
                }
                return information.ecpm
            }
        }
    }

    data class InstanceFailure(
        override val information: AdapterInfo,
        override val latency: Duration,
        val error: InstanceError,
    ) : TimedInstanceResult()

    data class UnusedInstance(
        override val information: AdapterInfo,
    ) : InstanceLoadResult()
}
