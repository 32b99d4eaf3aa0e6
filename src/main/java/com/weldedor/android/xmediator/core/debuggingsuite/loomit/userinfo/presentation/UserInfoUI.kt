/*
 * Holds the user info values a debugging screen displays, plus a factory for the placeholder used
 * when nothing has loaded yet.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.userinfo.presentation

import com.drabenex.xmediator.core.api.entities.ConsentInformation

/**
 * Data class equality lets a state flow skip re-emitting identical info.
 */
data class UserInfoUI(
    val ifa: String,
    val xIfa: String,
    val userId: String,
    val consentInformation: ConsentInformation,
    val debugSetting: String
) {
    companion object {
        // Placeholder shown while no user info is available
        internal fun noData() =
            UserInfoUI(
                "N/D",
                "N/D",
                "N/D",
                ConsentInformation(
                    null,
                    null
                ),
                "N/D"
            )
    }
}
