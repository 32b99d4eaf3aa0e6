package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/**
 * The configured values of one waterfall instance, as kept in the load result.
 */
data class AdapterInfo(
    val network: String,
    val name: String,
    val instanceId: String,
    val adapterName: String,
    val adapterVersion: String?,
    val subNetwork: String?,
    val isSubNetworkEnabled: Boolean,
    val ecpm: Float,
    val priority: Int,
    val extras: Map<String, Any?>,
    val origin: InstanceFailureReason?,
    val adType: AdType,
)
