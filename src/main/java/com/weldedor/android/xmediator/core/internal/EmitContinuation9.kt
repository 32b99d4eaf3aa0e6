/*
 * Holds the resume state for a suspended PreferenceKeyFlow.emit call. On resumption it records the
 * result and flags labelBits before re-entering emit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.weldedor.android.xmediator.core.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class EmitContinuation9(
    private val owner: PreferenceKeyFlow,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var labelBits: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets only the sign bit, so the lower label bits stay as emit left them.
        labelBits = labelBits or Int.MIN_VALUE
        // Re-enters owner.emit with this continuation so it resumes where it suspended.
        @Suppress("UNCHECKED_CAST")
        return (owner::emit as (Any?, Continuation<Any?>) -> Any?)(null, this)
    }
}
