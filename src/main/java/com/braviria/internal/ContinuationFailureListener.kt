/*
 * When a Play services task fails, logs the exception and resumes the waiting coroutine with null,
 * so the caller gets no result instead of an exception.
 */
package com.braviria.internal

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ContinuationFailureListener(
    val continuation: Continuation<Any?>,
) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        ErrorReporter.CORE.log(exception, FailureListenerErrorMessage)
        continuation.resume(null)
    }
}
