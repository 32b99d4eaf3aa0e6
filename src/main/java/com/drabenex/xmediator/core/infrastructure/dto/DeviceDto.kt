package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.tracking.DeviceInfo2
import com.google.gson.annotations.SerializedName

class DeviceDto(
    @SerializedName("country") val country: String,
    @SerializedName("carrier") val carrier: String,
    @SerializedName("user_agent") val userAgent: String,
    @SerializedName("type") val type: String,
    @SerializedName("orientation") val orientation: String,
    @SerializedName("make") val make: String,
    @SerializedName("model") val model: String,
    @SerializedName("os") val os: String,
    @SerializedName("os_version") val osVersion: String,
    @SerializedName("os_version_full") val osVersionFull: String,
    @SerializedName("hwd") val hwd: String,
    @SerializedName("height") val height: Int,
    @SerializedName("width") val width: Int,
    @SerializedName("density") val density: Int,
    @SerializedName("ifa") val ifa: String?,
    @SerializedName("xifa") val xifa: String,
    @SerializedName("connection_type") val connectionType: String,
    @SerializedName("memory_total") val memoryTotal: Int,
    @SerializedName("memory_free") val memoryFree: Int,
    @SerializedName("memory_threshold") val memoryThreshold: Int,
    @SerializedName("language") val language: String,
    @SerializedName("webview_package") val webViewPackageName: String?,
    @SerializedName("webview_version") val webViewPackageVersion: String?,
) {
    companion object {
        fun from(info: DeviceInfo2) = DeviceDto(
            info.userCountry, info.userCarrier, info.userAgent, info.userDevice, info.userOrientation,
            info.device, info.model, info.os, info.osVersion, info.osVersionFull, info.hwd,
            info.pixelHeight, info.pixelWidth, info.density, info.ifa, info.xifa, info.connectionType,
            info.memoryTotal, info.memoryFree, info.memoryThreshold, info.language,
            info.webViewPackageName, info.webViewPackageVersion,
        )
    }
}
