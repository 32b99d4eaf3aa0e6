/*
 * Pairs an ad instance request with an optional failure reason and converts them into an
 * AdapterInfo. Most fields map across directly, but label becomes name, placementId becomes
 * instanceId, cpm becomes ecpm, and customProperties becomes extras.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdInstanceRequest
import com.drabenex.xmediator.core.domain.waterfall.entities.result.AdapterInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceFailureReason

data class WaterfallInstanceResolutionInfo(
    val adapterConfiguration: AdInstanceRequest,
    val origin: InstanceFailureReason?,
) {

    /**
     * Sub-network data is not taken from the request; it is set to null and marked as disabled.
     */
    fun toResultInfo() = AdapterInfo(
        network = adapterConfiguration.network,
        name = adapterConfiguration.label,
        instanceId = adapterConfiguration.placementId,
        adapterName = adapterConfiguration.adapterName,
        adapterVersion = adapterConfiguration.version,
        subNetwork = null,
        isSubNetworkEnabled = false,
        ecpm = adapterConfiguration.cpm,
        priority = adapterConfiguration.priority,
        extras = adapterConfiguration.customProperties,
        origin = origin,
        adType = adapterConfiguration.adType
    )

    /**
     * This gives the same result as toResultInfo.
     */
    fun buildInfo() = toResultInfo()

    /**
     * This returns a copy with the new reason, and the original keeps its own origin.
     */
    fun withOrigin(origin: InstanceFailureReason) = copy(origin = origin)
}
