/*
 * Builds a notification payload on demand that carries an optional ad opportunity report and a
 * captured list of discarded cached instances, along with the show details. Both may be null. It
 * uses the notifier's payload factory and sends lifecycleId as the ad space.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.fullscreen.ShowDetails
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstance

class OnImpressionContinuation(
    private val notifier: NotifierService,
    private val loadResult: InternalLoadResult,
    private val showDetails: ShowDetails,
    private val adOpportunityReport: AdOpportunityReport?,
    private val lifecycleId: String?,
    private val discardedInstances: List<DiscardedCachedInstance>?,
) {
    suspend operator fun invoke(): NotificationPayload {
        // showDetails and adOpportunityReport are passed by position, so they rely on build's
        // parameter order right after loadResult.
        return notifier.payloadFactory.build(
            loadResult,
            showDetails,
            adOpportunityReport,
            adSpace = lifecycleId,
            discardedCachedInstances = discardedInstances,
        )
    }
}
