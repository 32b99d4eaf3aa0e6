/*
 * Lets callback-style code finish a coroutine's CancellableContinuation with a value or an
 * exception. Each call is skipped unless the continuation is still active, so calls after
 * cancellation or an earlier resume do nothing.
 */
package com.drabenex.xmediator.core.utils

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CancellableContinuation

internal class CallbackContinuation<T : Any>(
    private val continuation: CancellableContinuation<T>
) : SafeContinuation<T> {
    override fun resume(value: T) {
        if (continuation.isActive) {
            // a failing resume is only logged
            try {
                continuation.resumeWith(Result.success(value))
            } catch (e: Throwable) {
                XMediatorLogger.warning { "Unexpected error: ${e.message}" }
                XMediatorLogger.debug { e.stackTraceToString() }
            }
        }
    }

    override fun resumeWithException(throwable: Throwable) {
        // Same active check as resume, and an exception thrown by resumeWith is logged here
        // instead of reaching the caller.
        if (continuation.isActive) {
            try {
                continuation.resumeWith(Result.failure(throwable))
            } catch (e: Throwable) {
                XMediatorLogger.warning { "Unexpected error: ${e.message}" }
                XMediatorLogger.debug { e.stackTraceToString() }
            }
        }
    }
}
