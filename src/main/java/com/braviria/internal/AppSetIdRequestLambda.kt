/*
 * Suspends the caller until the AppSet task reports back: success goes through AppSetIdCallback,
 * and failure goes through FailureResumeListener, which resumes with null.
 */
package com.braviria.internal

import com.braviria.internal.identifier.IdProvider
import com.google.android.gms.appset.AppSet
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class AppSetIdRequestLambda(private val owner: AsidProvider) {
    suspend operator fun invoke(): IdProvider.IdInfo? = suspendCoroutine { continuation ->
        try {
            val client = AppSet.getClient(owner.context)
            val appSetTask = client.appSetIdInfo
            appSetTask.addOnSuccessListener(AppSetIdCallback(owner, continuation))
            appSetTask.addOnFailureListener(FailureResumeListener(continuation))
        } catch (e: Throwable) {
            ErrorReporter.CORE.logError(e) { "Couldn't request AppSet ID" }
            continuation.resume(null)
        }
    }
}
