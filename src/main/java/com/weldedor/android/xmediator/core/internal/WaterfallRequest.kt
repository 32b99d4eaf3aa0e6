/*
 * Carries all inputs of one waterfall request as an immutable data class. These cover the session,
 * placement and lifecycle identifiers, the ad type, properties, bid results, app, device and
 * consent details, and stats state.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.Debugging

/**
 * Only bannerSize, cachesState, behavioralStatsReportTimeSeries and debugging may be null; stats
 * maps a Long key to counts by string.
 */
internal data class WaterfallRequest(
    val sessionId: String,
    val test: Boolean,
    val verbose: Boolean,
    val type: AdType,
    val placementId: String,
    val lifecycleId: String,
    val adLifecycle: AdLifecycleKey,
    val customProperties: CustomProperties,
    val bidResults: BidResults,
    val stats: Map<Long, Map<String, Int>>,
    val bannerSize: Banner.Size?,
    val appDetails: AppDetails,
    val device: DeviceInfo,
    val userProperties: UserProperties,
    val appStatus: AppStatus,
    val consent: EnrichedConsent,
    val globalStatsReport: GlobalStatsReport,
    val sessionScope: SessionScope,
    val cachesState: CachesState?,
    val behavioralStatsReportTimeSeries: BehavioralStatsTimeSeries?,
    val debugging: Debugging?
)
