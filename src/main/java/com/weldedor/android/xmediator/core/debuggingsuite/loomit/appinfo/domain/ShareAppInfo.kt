package com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.domain

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation.AppInfoUI
import com.google.gson.annotations.SerializedName as c_2

/**
 * Shareable App Data
 */
public class ShareAppInfo private constructor(
    @c_2("appKey") public val appKey: String?,
    @c_2("appVersion") public val appVersion: String?,
    @c_2("sdkVersion") public val sdkVersion: String?,
    @c_2("unityPackageVersion") public val unityPackageVersion: String?,
    @c_2("bundleId") public val bundleId: String?,
) {

    internal companion object {
        /**
         * The only way to build one, since the constructor is private. Copies the five fields one
         * to one, so N/D placeholders are shared as they are.
         */
        fun from(appInfoUI: AppInfoUI): ShareAppInfo {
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
