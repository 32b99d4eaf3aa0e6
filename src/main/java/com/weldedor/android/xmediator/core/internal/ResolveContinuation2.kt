/*
 * Holds the suspended state of CircuitBreaker.fetchPhase. When resumed, it stores the outcome and
 * calls fetchPhase again with itself.
 */
package com.weldedor.android.xmediator.core.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation for [CircuitBreaker.fetchPhase]. */
internal class ResolveContinuation2(
    private val owner: CircuitBreaker,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var result: Any? = null
    /**
     * On resumption the top bit is or-ed in, so the lower bits still hold the step number.
     */
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Flags the call as a resumption
        this.label = this.label or Int.MIN_VALUE
        return owner.fetchPhase(null, this);
    }
}
