/*
 * Continuation state for StatusWaiter.await. On resume it stores the result, sets the top bit of
 * label and calls await again with a null first argument and itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.braviria.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class StatusWaitContinuation(continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {

    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        this.label = this.label or Int.MIN_VALUE
        return StatusWaiter.await(null, this)
    }
}
