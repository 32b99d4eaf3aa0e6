/*
 * Keeps the state of a suspended WaterfallInstanceResolver.loadInstance call. invokeSuspend stores
 * the resume value in result, flags label as resumed, then calls loadInstance again with this
 * object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.drabenex.xmediator.core.domain.adprovider.waterfall

import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspension state of WaterfallInstanceResolver.loadInstance.
class LoadInstanceContinuation(
    @JvmField val resolver: WaterfallInstanceResolver,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    @JvmField var result: Any? = null

    @JvmField var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return resolver.loadInstance(null, this)
    }
}
