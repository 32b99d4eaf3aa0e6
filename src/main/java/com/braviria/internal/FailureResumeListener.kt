/*
 * Failure half of the AppSet id request: it logs the task's exception and resumes the waiting
 * coroutine with null, so the caller sees a failed lookup as no id instead of a thrown exception.
 */
package com.braviria.internal

import com.braviria.internal.identifier.IdProvider
import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class FailureResumeListener(private val continuation: Continuation<IdProvider.IdInfo?>) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        ErrorReporter.CORE.logError(exception) { "AppSet ID request failed" }
        continuation.resume(null)
    }
}
