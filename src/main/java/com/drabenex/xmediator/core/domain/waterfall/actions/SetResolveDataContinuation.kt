/*
 * Holds the suspended state of setResolveData, built on the coroutine library's internal
 * ContinuationImpl, which the suppressions give access to. When the suspended call completes,
 * invokeSuspend stores the outcome and calls setResolveData again.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.domain.waterfall.entities.WaterfallResolveData
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of setResolveData(); holds its saved state and resumes it.
 */
internal class SetResolveDataContinuation(
    val resolver: WaterfallInstanceResolverDefault,
    continuation: Continuation<Any?>,
) : ContinuationImpl(continuation) {
    /**
     * These fields keep the resolver, the incoming data, the waterfall and the instances result
     * across a suspension; each starts as null.
     */
    var savedResolver: WaterfallInstanceResolverDefault? = null
    var entity: WaterfallResolveData? = null
    var resolveResult: Waterfall? = null
    var resolveData: WaterfallInstancesResult? = null
    var resolver1: WaterfallInstanceResolverDefault? = null
    var entity1: WaterfallResolveData? = null
    var result: Any? = null
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the top bit of label while keeping its lower bits.
        label = label or Int.MIN_VALUE
        // Re-enters setResolveData with null and this object as its continuation.
        return resolver.setResolveData(null, this)
    }
}
