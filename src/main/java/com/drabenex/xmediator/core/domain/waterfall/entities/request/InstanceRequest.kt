package com.drabenex.xmediator.core.domain.waterfall.entities.request

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.adrepository.entities.CachesState
import com.drabenex.xmediator.core.domain.consent.Consent2
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.prebid.entities.PrebidResult
import com.drabenex.xmediator.core.domain.tracking.DeviceInfo2
import com.drabenex.xmediator.core.domain.tracking.GlobalStatsReport
import com.drabenex.xmediator.core.domain.tracking.SessionScope
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Phase
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallInfo
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstance

/**
 * The follow-up request of a waterfall phase: what the first request carries, plus the result of
 * the earlier phase and the phase asked for. extras are the placement's stats.
 */
data class InstanceRequest(
    val sessionId: String,
    val verbose: Boolean,
    val test: Boolean,
    val type: AdType,
    val placementId: String,
    val lifecycleId: String,
    val adLifecycle: AdLifecycle,
    val customProperties: CustomProperties,
    val bidResults: PrebidResult,
    val extras: Map<String, Any>,
    val appDetails: AppDetails,
    val deviceInfo: DeviceInfo2,
    val userProperties: UserProperties,
    val consent: Consent2,
    val lifetimeStats: GlobalStatsReport,
    val sessionScope: SessionScope,
    val cachesState: CachesState?,
    val phase: Phase,
    val internalLoadResult: InternalLoadResult,
    val discardedCachedInstances: List<DiscardedCachedInstance>?,
    val waterfallInfo: WaterfallInfo?,
    val appStatus: AppStatus,
)
