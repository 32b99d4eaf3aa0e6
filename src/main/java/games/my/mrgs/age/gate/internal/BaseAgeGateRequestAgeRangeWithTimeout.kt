/*
 * Prefers the sandbox response and calls fetchAgeRange only when the sandbox yields null.
 * Exceptions from either reach the caller's timeout and error mapping.
 */
package games.my.mrgs.age.gate.internal

import android.content.Context
import games.my.mrgs.age.gate.MRGSAgeRangeResponse

internal suspend fun BaseAgeGate.requestAgeRangeWithTimeout(context: Context): MRGSAgeRangeResponse {
    val sandboxResponse = requestAgeRangeSandbox(context)
    return if (sandboxResponse != null) {
        sandboxResponse
    } else {
        fetchAgeRange(context)
    }
}
