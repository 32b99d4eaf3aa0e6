/*
 * Immutable record of an app's key, bundle id and versions; the platform and SDK version default
 * to fixed strings.
 */
package com.drabenex.xmediator.core.domain.core

data class AppDetails(
    val appKey: String,
    val platform: String = "android",
    val sdkVersion: String = "1.105.0",
    val bundleId: String,
    val appVersion: String,
    val clientVersion: String?,
    val adapterVersions: LinkedHashMap<String, String>,
)
