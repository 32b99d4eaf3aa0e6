package com.drabenex.xmediator.mediation.prebid_mobile.utils

import com.drabenex.xmediator.mediation.prebid_mobile.domain.error.ErrorInternalGeneric
import com.drabenex.xmediator.mediation.prebid_mobile.domain.error.ErrorInternalPlayer
import com.drabenex.xmediator.mediation.prebid_mobile.domain.error.ErrorInternalResponse
import com.drabenex.xmediator.mediation.prebid_mobile.domain.error.ErrorInternalVast
import com.drabenex.xmediator.mediation.prebid_mobile.domain.error.ErrorInternalVideo
import com.drabenex.xmediator.mediation.prebid_mobile.domain.error.PBMError
import com.drabenex.xmediator.mediation.prebid_mobile.domain.error.PBMErrorProcessor

/**
 * Turns a PBM error message into a [PBMError]. The first processor that recognises the message wins;
 * otherwise the first six lowercase words of the message, joined by "_", become the error tag.
 */
object PBMErrorParser {
    private const val UNKNOWN_ERROR_MESSAGE = "unknown"

    operator fun invoke(message: String?): PBMError {
        if (message != null) {
            // Every processor runs, even after one has matched, and the first non-null result is
            // returned.
            val errors = errorProcessors.mapNotNull { it.process(message) }

            if (errors.isNotEmpty()) {
                return errors.first()
            }
        }

        // Example: "Video Failed To Load Due To Network" becomes "video_failed_to_load_due_to". A
        // null message gives "unknown".
        val tag = message?.lowercase()?.split(" ")?.take(6)?.joinToString("_")
            ?: UNKNOWN_ERROR_MESSAGE
        return PBMError(100199, tag, message)
    }

    /**
     * List order sets priority, because the parser keeps the first processor that returns a
     * result.
     */
    private val errorProcessors: List<PBMErrorProcessor> by lazy {
        listOf(
            ErrorInternalVideo(),
            ErrorInternalVast(),
            ErrorInternalResponse(),
            ErrorInternalPlayer(),
            ErrorInternalGeneric()
        )
    }
}
