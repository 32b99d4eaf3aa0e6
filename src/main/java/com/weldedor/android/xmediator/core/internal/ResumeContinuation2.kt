/*
 * Continuation for AdapterLoader3.deliverLoaded: it stores the resume result, flags its label and
 * calls deliverLoaded again with itself to carry on the suspended call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.weldedor.android.xmediator.core.internal

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ResumeContinuation2(
    private val owner: AdapterLoader3,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Marks the continuation as resumed before re-entering the suspend function.
        label = label or Int.MIN_VALUE
        return owner.deliverLoaded(null, this)
    }
}
