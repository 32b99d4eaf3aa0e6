/*
 * Holds the app details shown on screen. The companion's noData supplies the placeholder used
 * before real data arrives or when Loomit is not initialized.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation

/**
 * Immutable data model for rendering App Info
 */
public data class AppInfoUI(
    val appKey: String,
    val sdkVersion: String,
    val bundleId: String,
    val appVersion: String,
    val unityPackageVersion: String?,
) {
    internal companion object {
        /**
         * Every text field reads N/D and the optional Unity package version is null.
         */
        internal fun noData(): AppInfoUI {
            return AppInfoUI(
                appKey = "N/D",
                sdkVersion = "N/D",
                bundleId = "N/D",
                appVersion = "N/D",
                unityPackageVersion = null,
            )
        }
    }
}
