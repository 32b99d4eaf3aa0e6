/*
 * Serializable record of the app and SDK settings sent with logs. The secondary constructor fills
 * platform and sdkVersion with fixed values, so callers pass only the app-specific fields.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.serialization.Serializable

@Serializable
internal data class AppInfoLogDTO
    internal constructor(
        val appKey: String,
        val appVersion: String,
        val bundleId: String,
        val platform: String,
        val sdkVersion: String,
        val clientVersion: String?,
        val test: Boolean,
        val verbose: Boolean,
    ) {
        // Delegates to the primary constructor, so every instance built here reports platform as
        // android and the same hard-coded SDK version.
        internal constructor(
            appKey: String,
            appVersion: String,
            bundleId: String,
            clientVersion: String?,
            test: Boolean,
            verbose: Boolean,
        ) : this(
            appKey = appKey,
            appVersion = appVersion,
            bundleId = bundleId,
            platform = "android",
            sdkVersion = "1.179.0",
            clientVersion = clientVersion,
            test = test,
            verbose = verbose,
        )

        internal companion object
    }
