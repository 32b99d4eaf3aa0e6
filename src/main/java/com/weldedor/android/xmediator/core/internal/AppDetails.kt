/*
 * Carries the app key, bundle id, app and client versions and adapter versions. hashCode and
 * toString also include the fixed platform "android" and sdkVersion "1.179.0" values.
 */
package com.weldedor.android.xmediator.core.internal

internal data class AppDetails(
    val appKey: String,
    val bundleId: String,
    val appVersion: String,
    val clientVersion: String?,
    val adapterVersions: Map<String, String>,
) {

    // Includes the fixed platform and sdkVersion values shown by toString.
    override fun hashCode(): Int {
        var result = appKey.hashCode()
        // The constants add the same amount to every hash, so the generated equals, which compares
        // only the five properties, still agrees with this hashCode.
        result = 31 * result + "android".hashCode()
        result = 31 * result + "1.179.0".hashCode()
        result = 31 * result + bundleId.hashCode()
        result = 31 * result + appVersion.hashCode()
        // A null clientVersion contributes 0.
        result = 31 * result + (clientVersion?.hashCode() ?: 0)
        result = 31 * result + adapterVersions.hashCode()
        return result
    }

    @Suppress("ComplexMethod")
    override fun toString(): String = buildString {
        append("AppDetails(")
        append("appKey=").append(appKey)
        append(", platform=android")
        append(", sdkVersion=1.179.0")
        append(", bundleId=").append(bundleId)
        append(", appVersion=").append(appVersion)
        // A null clientVersion is printed as the text null.
        append(", clientVersion=").append(clientVersion)
        append(", adapterVersions=").append(adapterVersions)
        append(')')
    }
}
