/*
 * Keeps the state of a suspended ResolveWaterfall.saveOnCache call, with a ResolveWaterfall and a
 * Loadable held in fields across suspension. invokeSuspend stores the resume value, flags label as
 * resumed and calls saveOnCache again with null arguments and this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspension state of ResolveWaterfall.saveOnCache.
class SaveOnCacheContinuation(
    @JvmField val resolveWaterfall: ResolveWaterfall,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    @JvmField var spilledResolveWaterfall: ResolveWaterfall? = null

    @JvmField var loadable: Loadable? = null

    @JvmField var result: Any? = null

    @JvmField var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return resolveWaterfall.saveOnCache(null, null, null, this)
    }
}
