/*
 * Resumption frame for CircuitBreaker.fetchFromCache. On resume it stores the delivered value and
 * flags its state. It then re-enters that method, passing itself as the continuation and null for
 * the other two arguments.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.weldedor.android.xmediator.core.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ResolveContinuation(
    val owner: CircuitBreaker,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var resumeState = 0
    var requestKey: String? = null
    var result: Any? = null

    override fun invokeSuspend(result_: Result<Any?>): Any? {
        result = result_.value
        // Sign bit tells the owner's state machine that it is being resumed.
        resumeState = resumeState or Int.MIN_VALUE
        return owner.fetchFromCache(null, null, this)
    }
}
