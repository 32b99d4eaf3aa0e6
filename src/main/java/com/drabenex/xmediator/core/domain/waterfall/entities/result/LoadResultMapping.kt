/*
 * Converts the internal load result into the public LoadResult, mapping each per-instance case to
 * its matching InstanceResult. It also applies impression-reported ecpm and sub-network to a
 * success. toLoadResult keeps only the waterfall id, the instances, the lifecycle id and the
 * extras; placement, stats, configuration and extraInstances are dropped. applyReportedSubNetwork
 * is called from InternalLoadResult.applyImpressionInfo on the first success only.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.api.entities.InstanceInformation
import com.drabenex.xmediator.core.api.entities.InstanceResult
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.waterfall.actions.waterfall
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult.InstanceSuccess
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal fun InternalLoadResult.toLoadResult(): LoadResult {
    // Instances keep their waterfall order, so a position here matches
    // InternalLoadResult.successIndex minus one.
    return LoadResult(
        waterfallId = waterfallId,
        instances = instances.map { instance ->
            when (instance) {
                is InstanceLoadResult.InstanceSuccess -> InstanceResult.Success(
                    instanceInformation = InstanceInformation(
                        id = instance.information.instanceId,
                        instanceName = instance.information.name,
                        classname = instance.information.adapterName,
                        network = instance.information.network,
                        subNetwork = instance.information.subNetwork,
                        ecpm = instance.information.ecpm,
                    ),
                    latency = instance.latency,
                    subNetwork = instance.subNetwork,
                    creativeId = instance.creativeId,
                    ecpm = instance.ecpm,
                    mediationNetwork = instance.mapping.name,
                    mappedNetwork = instance.getMappedNetwork()
                )

                is InstanceLoadResult.InstanceFailure -> InstanceResult.Failure(
                    InstanceInformation(
                        id = instance.information.instanceId,
                        instanceName = instance.information.name,
                        classname = instance.information.adapterName,
                        network = instance.information.network,
                        subNetwork = instance.information.subNetwork,
                        ecpm = instance.information.ecpm,
                    ),
                    latency = instance.latency,
                    error = instance.error
                )

                is InstanceLoadResult.UnusedInstance -> InstanceResult.Unused(
                    InstanceInformation(
                        id = instance.information.instanceId,
                        instanceName = instance.information.name,
                        classname = instance.information.adapterName,
                        network = instance.information.network,
                        subNetwork = instance.information.subNetwork,
                        ecpm = instance.information.ecpm,
                    ),
                )
            }
        },
        lifecycleId = adLifecycle.id,
        extras = extras
    )
}

/**
 * The extra is read again with a safe cast, so a non-String value prints as null; the only caller
 * invokes it after confirming a String is present.
 */
private fun AdapterImpressionInfo.replacedSubNetworkMessage(success: InstanceLoadResult.InstanceSuccess) =
    "subNetwork=${success.subNetwork} was replaced by reported_sub_network=${extras["reported_sub_network"] as? String}"

internal fun InstanceLoadResult.InstanceSuccess.applyReportedSubNetwork(info: AdapterImpressionInfo): InstanceLoadResult.InstanceSuccess {
    // Without an impression ecpm, nothing is applied, even if a reported sub-network is present.
    if (info.ecpm == null) return this
    val ecpm: Float = info.ecpm ?: return this

    // A missing or non-String reported_sub_network leaves subNetwork unchanged and replaces only
    // the ecpm.
    val subNetwork = info.extras["reported_sub_network"] as? String
    return if (subNetwork != null) {
        // The message is built from this before copy, so it shows the old sub-network beside the
        // new one; e.g. "A" replaced by "B" with ecpm 2.0 yields subNetwork "B" and ecpm 2.0.
        XMediatorLogger.debug(Category.waterfall) { info.replacedSubNetworkMessage(this) }
        copy(subNetwork = subNetwork, ecpm = ecpm)
    } else copy(ecpm = ecpm)
}
