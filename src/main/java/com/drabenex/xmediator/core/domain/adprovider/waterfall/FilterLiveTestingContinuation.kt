/*
 * Keeps the state of a suspended WaterfallInstanceResolver.filterLiveTestingInstances call and
 * calls it again on resume. The suppression lets the class extend ContinuationImpl, which the
 * Kotlin standard library keeps internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.drabenex.xmediator.core.domain.adprovider.waterfall

import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspension state of WaterfallInstanceResolver.filterLiveTestingInstances.
class FilterLiveTestingContinuation(
    @JvmField val resolver: WaterfallInstanceResolver,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    @JvmField var instances: List<*>? = null

    @JvmField var result: Any? = null

    @JvmField var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks a resume, so label 1 becomes -2147483647.
        label = label or Int.MIN_VALUE
        return resolver.filterLiveTestingInstances(null, this)
    }
}
