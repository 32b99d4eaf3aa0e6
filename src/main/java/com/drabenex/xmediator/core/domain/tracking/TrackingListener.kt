package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError

/**
 * Hears how each load ended.
 */
interface TrackingListener {
    /**
     * The waterfall request failed.
     */
    fun onResultDetail(lifecycleId: String, error: WaterfallError.RequestError)

    /**
     * All phases are done; candidate is the instance chosen, if any.
     */
    fun onResultWithCandidate(candidate: InstanceLoadResult.InstanceSuccess?, lastLoadResult: InternalLoadResult)

    fun onResult(loadResult: InternalLoadResult)
}
