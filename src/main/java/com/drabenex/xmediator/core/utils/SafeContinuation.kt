package com.drabenex.xmediator.core.utils

/**
 * A continuation that callback code may resume at most once and that never throws to its caller.
 */
interface SafeContinuation<T> {
    fun resume(value: T)
    fun resumeWithException(throwable: Throwable)
}
