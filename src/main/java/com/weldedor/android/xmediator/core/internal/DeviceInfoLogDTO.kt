/*
 * Records device, network and install details as a kotlinx serializable data class. The last six
 * fields default to null, so decoding accepts input without them. With default settings, encoding
 * leaves out properties still at their default value.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.serialization.Serializable

@Serializable
internal data class DeviceInfoLogDTO(
    val deviceType: String,
    val osVersion: String,
    val country: String,
    val language: String,
    val make: String,
    val model: String,
    val connectionType: String,
    val xifa: String,
    val ifa: String,
    val privateDnsActive: Boolean? = null,
    val privateDnsServer: String? = null,
    val dnsServers: String? = null,
    val vpnActive: Boolean? = null,
    val installerPackage: String? = null,
)
