/*
 * Keeps the state of a suspended single-argument ResolveWaterfall.resolveFastInstances call,
 * separate from the two-argument overload's continuation. invokeSuspend stores the resume value,
 * flags label and calls that overload again with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.drabenex.xmediator.core.domain.adprovider.waterfall

import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspension state of the single-argument ResolveWaterfall.resolveFastInstances.
class ResolveFastInstancesLoopContinuation(
    @JvmField val resolveWaterfall: ResolveWaterfall,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    @JvmField var result: Any? = null

    @JvmField var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return resolveWaterfall.resolveFastInstances(null, this)
    }
}
