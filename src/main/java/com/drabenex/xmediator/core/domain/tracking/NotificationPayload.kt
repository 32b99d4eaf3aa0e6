/*
 * Holds one immutable snapshot used for a tracking notification. It ties a placement's load result
 * to the session, app, device, consent, user properties and stats values that were current when
 * the snapshot was built.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.consent.Consent2
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.fullscreen.ShowDetails
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceLoadResult.InstanceSuccess
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallInfo
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstance

/**
 * The nullable fields are those that build accepts as optional arguments with a null default, plus
 * sessionScope, whose nullability comes from the type buildSessionScope returns. Being a data
 * class gives the snapshot value equality and copy.
 */
data class NotificationPayload(
    val placementId: String,
    val sessionId: String,
    val appDetails: AppDetails,
    val loadResult: InternalLoadResult,
    val stats: Map<String, Any>,
    val userProperties: UserProperties,
    val type: AdType,
    val device: DeviceInfo2,
    val showDetails: ShowDetails?,
    val consent: Consent2,
    val adOpportunityReport: AdOpportunityReport?,
    val globalStatsReport: GlobalStatsReport,
    val adSpace: String?,
    val winnerInstance: InstanceSuccess?,
    val sessionScope: SessionScope?,
    val discardedCachedInstances: List<DiscardedCachedInstance>?,
    val waterfallInfo: WaterfallInfo,
)
