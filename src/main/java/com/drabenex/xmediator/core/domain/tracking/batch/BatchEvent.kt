/*
 * Holds one tracking event for batched sending: the event, a snapshot of the ad context copied
 * from its notification payload, an uptime timestamp and an id. Instances are ordered only by id,
 * which is what lets a sorted set hold them.
 */
package com.drabenex.xmediator.core.domain.tracking.batch

import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.consent.Consent2
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.fullscreen.ShowDetails
import com.drabenex.xmediator.core.domain.tracking.AdOpportunityReport
import com.drabenex.xmediator.core.domain.tracking.DeviceInfo2
import com.drabenex.xmediator.core.domain.tracking.GlobalStatsReport
import com.drabenex.xmediator.core.domain.tracking.SessionScope
import com.drabenex.xmediator.core.domain.tracking.TrackingEvent
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstance

/**
 * As a data class its equals compares every field, but sorted collections use compareTo instead,
 * so there two events count as the same exactly when their ids match.
 */
internal data class BatchEvent(
    val id: String,
    val event: TrackingEvent,
    val timestamp: Long,
    val sessionId: String,
    val placementId: String,
    val type: AdType,
    val result: InternalLoadResult,
    val userProperties: UserProperties,
    val stats: Map<String, Any>,
    val consent: Consent2,
    val showDetails: ShowDetails?,
    val adOpportunityReport: AdOpportunityReport?,
    val sessionScope: SessionScope?,
    val globalStatsReport: GlobalStatsReport,
    val device: DeviceInfo2,
    val discardedCachedInstances: List<DiscardedCachedInstance>?,
    val appDetails: AppDetails,
    val adSpace: String?,
    val winnerInstance: InstanceLoadResult.InstanceSuccess?,
) : Comparable<BatchEvent> {
    /**
     * Plain string order of the ids; with random UUID ids this gives an arbitrary order, not the
     * order in which events were recorded.
     */
    override fun compareTo(
        other: BatchEvent
    ): Int = id.compareTo(other.id)
}
