/*
 * Holds, in one immutable value, every input a waterfall load request carries: placement and
 * lifecycle identifiers, test and verbose flags, prebid results, stats, and snapshots of app,
 * device, user, consent, global stats, session and cache state.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.request

import com.drabenex.xmediator.core.api.Banner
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

/**
 * Only bannerSize, sessionScope and cachesState may be null. When WaterfallRequestFactory builds
 * it, lifecycleId is always adLifecycle.id, so the two fields agree.
 */
data class WaterfallRequest(
    val sessionId: String,
    val verbose: Boolean,
    val isTest: Boolean,
    val type: AdType,
    val placementId: String,
    val lifecycleId: String,
    val adLifecycle: AdLifecycle,
    val customProperties: CustomProperties,
    val prebids: PrebidResult,
    val stats: Map<String, Any>,
    val bannerSize: Banner.Size?,
    val appDetails: AppDetails,
    val deviceInfo: DeviceInfo2,
    val userProperties: UserProperties,
    val appStatus: AppStatus,
    val consent: Consent2,
    val globalStatsReport: GlobalStatsReport,
    val sessionScope: SessionScope?,
    val cachesState: CachesState?,
)
