/*
 * Matches internal errors starting with "Video" and returns code 100102 named "internal_video".
 * Any other message yields null.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.error

internal class ErrorInternalVideo : PBMErrorProcessor {
    override fun process(message: String): PBMError? {
        return if (message.contains("SDK internal error: Video")) {
            PBMError(
                100102, "internal_video", message
            )
        } else {
            null
        }
    }
}
