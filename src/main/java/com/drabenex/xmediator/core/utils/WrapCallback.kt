/*
 * Turns callback-style APIs into suspend calls: the caller suspends on a cancellable continuation,
 * and the block receives it wrapped in a LoggingContinuation to resume once the callback fires. If
 * the block throws before resuming, the exception resumes the caller instead, provided the
 * continuation is still active. The context overload first moves onto another dispatcher.
 */
package com.drabenex.xmediator.core.utils

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.internal.LoggingContinuation

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resumeWithException

/**
 * Only synchronous throws from the block are caught here; later failures must be passed through
 * the continuation by the block itself.
 */
private fun <T> runBlock(block: (SafeContinuation<T>) -> Unit, continuation: CancellableContinuation<T>) {
    try {
        block(LoggingContinuation(continuation))
    } catch (e: Throwable) {
        val safeContinuation = continuation
        // When the block has already resumed the continuation, or the caller was cancelled,
        // isActive is false and the exception is dropped.
        if (safeContinuation.isActive) {
            val safeCallCategory = Category.default
            try {
                // Resuming can still throw if the block resumes at the same moment; that failure
                // is logged instead of propagated.
                safeContinuation.resumeWithException(e)
            } catch (errorException: Throwable) {
                XMediatorLogger.warning(safeCallCategory) {
                    val detailedMessage = errorException.javaClass.simpleName + " - " + errorException.message
                    // Keeps only the first line of the message for the warning; the debug log
                    // carries the cause.
                    val trimmedMessage = detailedMessage.substringBefore('\n')
                    "Error during safeCall before resumption: $trimmedMessage"
                }
                XMediatorLogger.debug(safeCallCategory) {
                    errorException.safeCallFailureMessage()
                }
            }
        }
    }
}

private fun Throwable.safeCallFailureMessage() = "safeCall failure: $this:$cause"

/**
 * Runs block on the given context's dispatcher; the caller's job stays the parent, so cancelling
 * the caller still cancels the wait.
 */
suspend fun <T> wrapCallback(context: CoroutineContext, block: (SafeContinuation<T>) -> Unit): T {
    // If the context carried its own Job, withContext would make that Job the parent, so removing
    // it keeps the caller's cancellation in effect.
    return withContext(context.minusKey(Job)) { wrapCallback(block) }
}

suspend fun <T> wrapCallback(block: (SafeContinuation<T>) -> Unit): T {
    // Stays suspended until the block resumes the continuation; cancelling the caller resumes it
    // with a CancellationException.
    return suspendCancellableCoroutine { continuation ->
        runBlock(block, continuation)
    }
}
