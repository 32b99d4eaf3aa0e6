/*
 * Serializable user record whose ip_address field falls back to the AUTO_IP constant when no
 * address is passed.
 */
package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class SentryUser(
    @SerialName("ip_address")
    val ipAddress: String = AUTO_IP,
) {
    companion object {
        internal const val AUTO_IP = "{{auto}}"
    }
}
