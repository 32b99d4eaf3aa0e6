/*
 * Identifies the app by key, bundle id and version, with a platform value that is always "android"
 * rather than taken from the constructor.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

class AppInfo(
    @SerializedName("app_key")
    val appKey: String,
    @SerializedName("bundle_id")
    val bundleId: String,
    @SerializedName("app_version")
    val appVersion: String
) {

    @SerializedName("platform")
    val platform: String = "android"
}
