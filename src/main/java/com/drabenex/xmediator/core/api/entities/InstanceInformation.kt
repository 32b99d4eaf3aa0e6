package com.drabenex.xmediator.core.api.entities

/**
 * One waterfall instance as configured by the server.
 */
data class InstanceInformation(
    val instanceName: String,
    val network: String,
    val subNetwork: String?,
    val ecpm: Float,
)
