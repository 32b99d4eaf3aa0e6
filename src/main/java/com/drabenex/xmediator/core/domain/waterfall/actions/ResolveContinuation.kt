/*
 * Holds the suspended state of resolve, built on the coroutine library's internal
 * ContinuationImpl, which the suppressions give access to.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.drabenex.xmediator.core.domain.waterfall.actions

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of resolve(); holds its saved state and resumes it.
 */
internal class ResolveContinuation(
    val resolver: WaterfallInstanceResolverDefault,
    continuation: Continuation<Any?>,
) : ContinuationImpl(continuation) {
    var savedResolver: WaterfallInstanceResolverDefault? = null
    var result: Any? = null
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the top bit of label while keeping its lower bits.
        label = label or Int.MIN_VALUE
        // Re-enters resolve with null and this object as its continuation.
        return resolver.resolve(null, this)
    }
}
