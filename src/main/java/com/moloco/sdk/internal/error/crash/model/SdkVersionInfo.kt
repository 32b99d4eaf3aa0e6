/*
 * Serializable name-and-version record for the SDK; callers must supply the version, while the
 * name has a default.
 */
package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.Serializable

/**
 * Parameters for the sdk version.
 */
@Serializable
internal class SdkVersionInfo(
    val name: String = DEFAULT_NAME,
    val version: String,
) {

    companion object {
        /**
         * Applied whenever name is omitted at construction.
         */
        const val DEFAULT_NAME: String = "moloco.sentry.android"
    }
}
