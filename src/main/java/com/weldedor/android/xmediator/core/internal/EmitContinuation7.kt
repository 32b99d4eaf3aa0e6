/*
 * Continuation for EmitInterface.emit that stores the resumed result, ORs Int.MIN_VALUE into label
 * so the sign bit is set, and calls emit again with a null value and itself.
 */
package com.weldedor.android.xmediator.core.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class EmitContinuation7(
    private val collector: EmitInterface,
    continuation: Continuation<Any?>
) : ContinuationImpl(continuation) {
    var result: Any? = null
    var label: Int = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return collector.emit(null, this as Continuation<Any?>)
    }
}
