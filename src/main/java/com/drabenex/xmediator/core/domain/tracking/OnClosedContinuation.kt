/*
 * Holds a load result and show details, and builds their notification payload only when invoked,
 * using the notifier's payload factory with the possibly null lifecycleId as the ad space.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.fullscreen.ShowDetails
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult

class OnClosedContinuation(
    private val notifier: NotifierService,
    private val loadResult: InternalLoadResult,
    private val showDetails: ShowDetails,
    private val lifecycleId: String?,
) {
    suspend operator fun invoke(): NotificationPayload {
        return notifier.payloadFactory.build(loadResult, showDetails = showDetails, adSpace = lifecycleId)
    }
}
