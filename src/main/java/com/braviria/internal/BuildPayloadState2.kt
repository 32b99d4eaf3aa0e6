/*
 * Holds the suspension state for RequestPayloadBuilder.buildPayload. Its fields keep the
 * function's locals across a suspension, and each resume re-enters buildPayload with this object.
 */
package com.braviria.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class BuildPayloadState2(
    private val owner: RequestPayloadBuilder,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var source: Any? = null
    var params: Map<*, *>? = null
    var cache: Map<*, *>? = null
    var key: String? = null
    var extras: Map<*, *>? = null
    var result: Any? = null
    var label: Int = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks a resume, while the low bits still hold the step to continue from.
        label = label or Int.MIN_VALUE
        return owner.buildPayload( 		this)
    }
}
