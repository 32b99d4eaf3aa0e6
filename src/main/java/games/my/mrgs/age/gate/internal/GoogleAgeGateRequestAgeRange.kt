/*
 * Turns the Play age signals Task into a suspend call. It starts checkAgeSignals, resumes with an
 * AgeRangeResponseImpl filled by fromAgeSignals on success, and hands failures to ResultCallback.
 */
package games.my.mrgs.age.gate.internal

import android.content.Context
import com.google.android.play.agesignals.AgeSignalsRequest
import games.my.mrgs.age.gate.MRGSAgeRangeResponse
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal suspend fun GoogleAgeGate.requestAgeRangeResult(context: Context): MRGSAgeRangeResponse {
    return suspendCancellableCoroutine { continuation ->
        try {
            val task = getClient(context)
                .checkAgeSignals(AgeSignalsRequest.builder().build())
            task
                .addOnSuccessListener { result ->
                    if (continuation.isActive) {
                        continuation.resume(AgeRangeResponseImpl { fromAgeSignals(result) })
                    }
                }
                .addOnFailureListener(ResultCallback(continuation as CancellableContinuation<Any?>))
        } catch (e: Throwable) {
            // Errors thrown while creating the client or the task resume the coroutine with that
            // same error, if it is still active.
            if (continuation.isActive) {
                continuation.resumeWithException(e)
            }
        }
    }
}
