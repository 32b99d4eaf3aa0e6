package com.drabenex.xmediator.core.domain.tracking

/**
 * The device as sent with each request, built by DeviceProviderDefault from the device properties.
 */
data class DeviceInfo2(
    val userCountry: String,
    val userCarrier: String,
    val userAgent: String,
    val userDevice: String,
    val userOrientation: String,
    val device: String,
    val model: String,
    val os: String,
    val osVersion: String,
    val osVersionFull: String,
    val hwd: String,
    val pixelHeight: Int,
    val pixelWidth: Int,
    val density: Int,
    val ifa: String?,
    val xifa: String,
    val connectionType: String,
    val memoryTotal: Int,
    val memoryFree: Int,
    val memoryThreshold: Int,
    val language: String,
    val webViewPackageName: String?,
    val webViewPackageVersion: String?,
)
