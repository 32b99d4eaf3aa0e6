/*
 * Holds a waterfall's per-instance load results with optional success details; the one-argument
 * constructor builds a result in which every success field is null.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome

data class WaterfallInstancesResult(
    val internalInstancesResult: List<InstanceLoadResult>,
    val instanceSuccess: InstanceLoadResult.InstanceSuccess?,
    val instanceSuccessResolutionInfo: WaterfallInstanceResolutionInfo?,
    val successAdapterResult: LoadOutcome.WaterfallSuccess?,
) {
    constructor(internalInstancesResult: List<InstanceLoadResult>) :
            this(
                internalInstancesResult = internalInstancesResult,
                instanceSuccess = null,
                instanceSuccessResolutionInfo = null,
                successAdapterResult = null,
            )

    /**
     * Reads successAdapterResult, not instanceSuccess, so this can be null even when
     * hasInstanceSuccess returns true.
     */
    fun getSuccessLoadable(): Loadable? {
        return successAdapterResult?.loadable
    }

    fun hasInstanceSuccess(): Boolean = instanceSuccess != null
}
