/*
 * Holds the resume state for CampaignCacheLoader.emit. On resume it keeps the result and calls
 * emit again, with a null value and itself as continuation, so emit can go on from labelState.
 */
package com.braviria.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class EmitContinuation2(
    val flow: CampaignCacheLoader<*>,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var result: Any? = null
    var labelState: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Marks the continuation as resumed before re-entering emit
        this.labelState = this.labelState or Int.MIN_VALUE
        return flow.emit(null, this)
    }
}
