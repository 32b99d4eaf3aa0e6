/*
 * Holds the suspended state of loadImpressionAd between resumptions: the resume label, the last
 * result and the Metric input. On resume it stores the result and re-enters the owner with this
 * frame.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.weldedor.android.xmediator.core.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation node of the coroutine state machine backing [ImpressionMetricsReporter.loadImpressionAd].
 */
internal class AdLoadContinuation(
    private val owner: ImpressionMetricsReporter,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var label: Int = 0
    var result: Any? = null
    var input: Metric? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Sets the sign bit of label while keeping the lower bits that hold the resume point.
        label = label or Int.MIN_VALUE
        return owner.loadImpressionAd(null, null, this)
    }
}
