/*
 * Immutable snapshot of one device: network and locale, OS and hardware identifiers, screen
 * height, width and ppi, memory figures, and nullable WebView, DNS, VPN and installer fields.
 */
package com.weldedor.android.xmediator.core.internal

internal data class Device(
    val country: String,
    val carrier: String,
    val ua: String,
    val deviceType: String,
    val orientation: String,
    val make: String,
    val model: String,
    val os: String,
    val osv: String,
    val osvr: String,
    val hwv: String,
    val h: Int,
    val w: Int,
    val ppi: Int,
    val ifa: String,
    val xifa: String,
    val connectionType: String,
    val memoryTotal: Int,
    val memoryFree: Int,
    val memoryThreshold: Int,
    val language: String,
    val webViewPackage: String?,
    val webViewVersion: String?,
    val privateDnsActive: Boolean?,
    val privateDnsServer: String?,
    val dnsServers: String?,
    val vpnActive: Boolean?,
    val installerPackage: String?,
)
