/*
 * Continuation for ImpressionRepository.loadSettings: on resumption it keeps the result, sets the
 * sign bit of state without touching its lower bits, and calls loadSettings again with a null
 * config and itself.
 */
package com.weldedor.android.xmediator.core.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class LoadContinuation2(
    private val owner: ImpressionRepository,
    continuation: ContinuationImpl?
) : ContinuationImpl(continuation) {
    var input: BanConfig? = null
    var result: Any? = null
    var state: Int = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.state = this.state or Int.MIN_VALUE
        return owner.loadSettings(null as BanConfig?, this as Continuation<Any?>)
    }
}
