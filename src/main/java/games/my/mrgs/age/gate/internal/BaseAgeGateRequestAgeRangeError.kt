/*
 * Delivers a failed age range result to the callback on the main dispatcher, possibly replacing it
 * with a SKIPPED error.
 */
package games.my.mrgs.age.gate.internal

import games.my.mrgs.MRGSError
import games.my.mrgs.age.gate.MRGSAgeGateErrors
import games.my.mrgs.age.gate.MRGSAgeRangeResponse
import games.my.mrgs.gdpr.internal.ComplianceInfo
import games.my.mrgs.utils.optional.BiConsumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun reportAgeRangeError(
    complianceInfo: ComplianceInfo?,
    error: MRGSError,
    callback: BiConsumer<MRGSAgeRangeResponse?, MRGSError?>
) {
    withContext(Dispatchers.Main) {
        // Suppression needs non-null compliance info with skipAgeGateErrors set and a
        // non-MRGS-domain error. The original code and text are kept only inside the new message.
        if (complianceInfo != null && complianceInfo.skipAgeGateErrors && error.domain != MRGSError.MRGS_DOMAIN) {
            callback.accept(
                null,
                MRGSError(
                    MRGSAgeGateErrors.SKIPPED.code,
                    "requestAgeRange error was suppressed by compliance info. original_code: ${error.errorCode}, original_message: ${error.errorText}"
                )
            )
        } else {
            callback.accept(
                null,
                error
            )
        }
    }
}
