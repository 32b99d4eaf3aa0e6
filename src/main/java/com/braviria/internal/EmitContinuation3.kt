/*
 * Holds the suspension state for FilteredFlowCollector.emit. Each resume stores the result, sets
 * the sign bit of label and re-enters emit with a null value and this object.
 */
package com.braviria.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class EmitContinuation3(
    private val owner: FilteredFlowCollector,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return owner.emit(null, 	this)
    }
}
