/*
 * Keeps the state of a suspended WaterfallInstanceResolver.resolve call, including a resolver held
 * in spilledResolver. When resumed, it calls resolve again with a null argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.drabenex.xmediator.core.domain.adprovider.waterfall

import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspension state of WaterfallInstanceResolver.resolve.
class ResolveContinuation(
    @JvmField val resolver: WaterfallInstanceResolver,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    @JvmField var spilledResolver: WaterfallInstanceResolver? = null

    @JvmField var result: Any? = null

    @JvmField var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit while keeping the suspension index in the low bits.
        label = label or Int.MIN_VALUE
        return resolver.resolve(null, this)
    }
}
