/*
 * Holds a load result, an optional opportunity report and discarded instances, so that a payload
 * can be built later by calling the object as a suspending function.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstance

internal class OnLoadResultLambda(
    private val notifierService: NotifierService,
    private val loadResult: InternalLoadResult,
    private val adOpportunityReport: AdOpportunityReport?,
    private val instances: List<DiscardedCachedInstance>?
) {
    /**
     * No showDetails or adSpace is passed, so build uses its defaults for those arguments.
     */
    suspend operator fun invoke() = notifierService.payloadFactory.build(
        loadResult = loadResult,
        adOpportunityReport = adOpportunityReport,
        discardedCachedInstances = instances
    )
}
