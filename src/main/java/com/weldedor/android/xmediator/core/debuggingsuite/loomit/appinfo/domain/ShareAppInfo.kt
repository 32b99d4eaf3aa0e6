/*
 * Holds the app details from an AppInfoUI in a form Gson writes under fixed JSON keys. The private
 * constructor means instances come only from the companion's from.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.domain

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation.AppInfoUI
import com.google.gson.annotations.SerializedName

/**
 * Shareable App Data
 */
public class ShareAppInfo private constructor(
    @SerializedName("appKey") public val appKey: String?,
    @SerializedName("appVersion") public val appVersion: String?,
    @SerializedName("sdkVersion") public val sdkVersion: String?,
    @SerializedName("unityPackageVersion") public val unityPackageVersion: String?,
    @SerializedName("bundleId") public val bundleId: String?,
) {

    internal companion object {
        fun from(appInfoUI: AppInfoUI): ShareAppInfo {
            // Arguments are positional, so they must follow this constructor's order, which
            // differs from AppInfoUI's field order.
            return ShareAppInfo(
                appInfoUI.appKey,
                appInfoUI.appVersion,
                appInfoUI.sdkVersion,
                appInfoUI.unityPackageVersion,
                appInfoUI.bundleId,
            )
        }
    }
}
