package games.my.mrgs.age.gate.internal

import android.content.Context
import games.my.mrgs.age.gate.MRGSAgeRangeResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import org.slf4j.helpers.b_2
import kotlin.coroutines.resumeWithException

/**
 * Wraps the task-based age signals call so the coroutine resumes from the success or failure
 * listener.
 */
internal suspend fun GoogleAgeGate.requestAgeRangeResult(context: Context): MRGSAgeRangeResponse {
    return suspendCancellableCoroutine { continuation ->
        try {
            val task = getClient(context)
                .checkAgeSignals(b_2(9))
            val onSuccess = AgeGateResultHandler(continuation, 0)
            task
                .addOnSuccessListener(onSuccess)
                .addOnFailureListener(ResultCallback(continuation))
        } catch (e: Throwable) {
            // Resuming a continuation twice throws, so an exception is passed on only while the
            // continuation is still active.
            if (continuation.isActive) {
                continuation.resumeWithException(e)
            }
        }
    }
}
