package com.drabenex.xmediator.core.domain.waterfall.entities

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstancesResult
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdInstanceRequest
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableWaterfallResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall

/**
 * One phase of a waterfall to resolve: its instances, with the fast phase's result when one ran
 * before.
 */
data class WaterfallResolveData(
    val waterfall: Waterfall,
    val instances: List<AdInstanceRequest>,
    val fastImpression: WaterfallInstancesResult?,
    val placementId: String,
    val adType: AdType,
    val customProperties: CustomProperties,
    val phase: CacheableWaterfallResult,
)
