/*
 * Matches the "Invalid ad response" internal error and returns code 100102 named
 * "internal_response". Any other message yields null.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.error

internal class ErrorInternalResponse : PBMErrorProcessor {
    override fun process(message: String): PBMError? {
        return if (message.contains("SDK internal error: Invalid ad response")) {
            PBMError(
                100102,"internal_response", message
            )
        } else null
    }
}
