/*
 * Continuation state for AdCacheManager.prefetchIfExpired. When resumed, it stores the result,
 * sets the top bit of label and calls prefetchIfExpired again with itself. savedHolder and label
 * carry state for that method between suspensions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.braviria.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class PrefetchContinuation(private val holder: AdCacheManager, continuation: Continuation<Any?>?) :
    ContinuationImpl(continuation) {

    var savedHolder: AdCacheManager? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        this.label = this.label or Int.MIN_VALUE
        return holder.prefetchIfExpired(this)
    }
}
