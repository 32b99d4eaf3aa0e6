/*
 * Saves hasNext's place in a nested walk: the source sequence, the outer iterator over module
 * configs, the inner iterator over conditional instances and the current loadable instance. Each
 * resume stores the result and re-enters hasNext with this frame.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.weldedor.android.xmediator.core.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation node of the coroutine state machine backing [InstanceOutcomeIterator.hasNext].
 */
internal class IteratorContinuation(
    private val owner: InstanceOutcomeIterator,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var label: Int = 0
    var result: Any? = null
    var current: LoadableInstance<InstanceOutcome>? = null
    var inner: Iterator<ConditionalInstance>? = null
    var outer: Iterator<InstanceModuleConfig>? = null
    var source: LoadableInstanceSequence? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Sets the sign bit while keeping the lower bits that hold the resume point.
        label = label or Int.MIN_VALUE
        return owner.hasNext(this)
    }
}
