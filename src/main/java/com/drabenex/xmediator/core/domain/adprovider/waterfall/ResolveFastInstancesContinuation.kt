/*
 * Keeps the state of a suspended two-argument ResolveWaterfall.resolveFastInstances call. The
 * waterfall and one other value are held in fields across suspension, and invokeSuspend calls the
 * function again with both arguments null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspension state of ResolveWaterfall.resolveFastInstances(waterfall, instances).
class ResolveFastInstancesContinuation(
    @JvmField val resolveWaterfall: ResolveWaterfall,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    @JvmField var spilledValue: Any? = null

    @JvmField var waterfall: Waterfall? = null

    @JvmField var result: Any? = null

    @JvmField var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // For label 2 this gives -2147483646, a value no fresh object starts with, since label
        // starts at 0.
        label = label or Int.MIN_VALUE
        return resolveWaterfall.resolveFastInstances(null, null, this)
    }
}
