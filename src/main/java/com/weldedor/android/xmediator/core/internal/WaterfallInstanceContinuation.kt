/*
 * Continuation frame that holds a suspended loadCacheEntry call's fields and, on resumption, calls
 * owner.loadCacheEntry again with null arguments and itself. The suppression lets the file extend
 * the standard library's internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.weldedor.android.xmediator.core.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class WaterfallInstanceContinuation(
    val owner: RetryingCacheLoader,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var cacheKey: String? = null
    var state: Any? = null
    var result: Any? = null
    var label = 0

    @Override
    override fun invokeSuspend(outcome: Result<Any?>): Any? {
        this.result = outcome
        // Sets the sign bit of label and keeps the low bits, so 1 becomes Int.MIN_VALUE or 1.
        this.label = label or Int.MIN_VALUE
        return owner.loadCacheEntry(null, null, null, this)
    }
}
