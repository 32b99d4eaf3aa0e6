/*
 * Keeps the state of a suspended ResolveWaterfall.resolveNextWaterfall call. Its fields hold the
 * load results, instances result, prebid result and phase across suspension, and invokeSuspend
 * calls resolveNextWaterfall again with all three arguments null and this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.domain.prebid.entities.PrebidResult
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstancesResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Phase
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspension state of ResolveWaterfall.resolveNextWaterfall.
class ResolveNextWaterfallContinuation(
    @JvmField val resolveWaterfall: ResolveWaterfall,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    @JvmField var spilledResolveWaterfall: ResolveWaterfall? = null

    @JvmField var loadResult: InternalLoadResult? = null

    @JvmField var instancesResult: WaterfallInstancesResult? = null

    @JvmField var spilledValue: Any? = null

    @JvmField var prebidResult: PrebidResult? = null

    @JvmField var phase: Phase? = null

    @JvmField var nextLoadResult: InternalLoadResult? = null

    @JvmField var result: Any? = null

    @JvmField var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The OR keeps the suspension index, so label 3 resumes as -2147483645, and clearing the
        // sign bit gives back 3.
        label = label or Int.MIN_VALUE
        return resolveWaterfall.resolveNextWaterfall(null, null, null, this)
    }
}
