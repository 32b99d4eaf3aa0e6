/*
 * Turns any message containing "SDK internal error:" into a code 100102 error. The error gets a
 * snake_case name made from the message text.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.error

import java.util.Locale

internal class ErrorInternalGeneric : PBMErrorProcessor {
    override fun process(message: String): PBMError? {
        return if (message.contains("SDK internal error:")) {
            // For example, "SDK internal error: Video failed to load" becomes
            // "internal_video_failed_to_load". Only the first six space-separated words are kept,
            // and doubled spaces produce empty segments.
            val errorValue =
                message.replace("SDK internal error:", "internal", ignoreCase = false)
                    .replace(":", "", ignoreCase = false)
                    .lowercase(Locale.ROOT)
                    .split(" ")
                    .take(6)
                    .joinToString("_")

            PBMError(
                100102, errorValue, message
            )
        } else {
            null
        }
    }
}
