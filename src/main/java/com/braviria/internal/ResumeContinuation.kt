/*
 * Continuation that, when resumed, stores the incoming result and hands itself back to
 * outer.parseJson, which receives the resumed result through this object. The suppression lets it
 * extend the library's ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.braviria.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ResumeContinuation(
    private val outer: ServerResponse,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var result: Result<Any?> = Result.success(null)
    var state = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets only the sign bit, so the lower bits of state keep whatever value parseJson left
        // there.
        state = state or Int.MIN_VALUE
        return outer.parseJson(this)
    }
}
