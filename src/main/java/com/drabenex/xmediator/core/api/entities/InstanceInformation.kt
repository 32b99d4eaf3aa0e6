package com.drabenex.xmediator.core.api.entities

/**
 * One waterfall instance as configured by the server.
 */
data class InstanceInformation(
    val id: String,
    val instanceName: String,
    val classname: String,
    val network: String,
    val subNetwork: String?,
    val ecpm: Float,
) {
    val name: String get() = instanceName
}
