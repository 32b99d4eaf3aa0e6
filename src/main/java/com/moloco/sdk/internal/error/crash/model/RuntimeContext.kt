package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sentry Runtime context — describes the Android runtime (ART by default).
 */
@Serializable
internal class RuntimeContext(
    @SerialName("name") val name: String = DEFAULT_NAME,
    @SerialName("version") val version: String? = null,
) {
    companion object {
        /**
         * Serialized as "name" whenever a caller builds the context without one.
         */
        const val DEFAULT_NAME: String = "ART"
    }
}
