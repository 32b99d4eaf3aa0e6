/*
 * Continuation for ApiServiceDeferred.resolve: on resumption it saves the result, sets the sign
 * bit of label while keeping its lower bits, then calls resolve again with a null key and itself.
 */
package com.weldedor.android.xmediator.core.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import sync.Lock

internal class DeferredContinuation(
    private val owner: ApiServiceDeferred,
    impl: ContinuationImpl?
) : ContinuationImpl(impl) {
    var key: String? = null
    var lock: Lock? = null
    var result: Any? = null
    var label: Int = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return owner.resolve(null as String?, this as Continuation<Any?>)
    }
}
