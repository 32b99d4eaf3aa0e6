/*
 * Matches internal errors starting with "VAST" and returns code 100102 named "internal_vast". Any
 * other message yields null.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.error

internal class ErrorInternalVast : PBMErrorProcessor {
    override fun process(message: String): PBMError? {
        return if (message.contains("SDK internal error: VAST")) {
            PBMError(
                100102, "internal_vast", message
            )
        } else {
            null
        }
    }
}
