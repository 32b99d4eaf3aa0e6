/*
 * Matches the "Problem displaying MediaFile" internal error and returns code 100102 named
 * "internal_player". Any such message also matches the generic internal processor.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.error

internal class ErrorInternalPlayer : PBMErrorProcessor {
    override fun process(message: String): PBMError? {
        return if (message.contains("SDK internal error: Problem displaying MediaFile")) {
            PBMError(
                100102, "internal_player", message
            )
        } else {
            null
        }
    }
}
