/*
 * Hands a successful response to the callback on the main dispatcher, with a null error, matching
 * how failures are delivered.
 */
package games.my.mrgs.age.gate.internal

import games.my.mrgs.MRGSError
import games.my.mrgs.age.gate.MRGSAgeRangeResponse
import games.my.mrgs.utils.optional.BiConsumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun reportAgeRangeSuccess(
    callback: BiConsumer<MRGSAgeRangeResponse?, MRGSError?>,
    response: MRGSAgeRangeResponse
) {
    withContext(Dispatchers.Main) {
        callback.accept(response, null)
    }
}
