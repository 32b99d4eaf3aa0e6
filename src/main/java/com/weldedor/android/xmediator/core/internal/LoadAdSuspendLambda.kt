/*
 * Suspend action that records a session impression in the tracker's data source, passing the
 * request's id and placement id, the ad type, the start time and the placement.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

class LoadAdSuspendLambda(
    private val tracker: AdViewTimeTracker,
    private val request: AdRequest2,
    private val adType: AdType,
    private val startTimeMs: Float,
    private val placement: String
) {
    suspend operator fun invoke() {
        tracker.dataSource.insertSessionImpression(
            request.id,
            request.placementId,
            adType,
            startTimeMs,
            placement
        )
    }
}
