/*
 * Bundles the inputs of a waterfall resolution: the waterfall, its instances, placement, ad type,
 * custom properties and an optional extra resolution time.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import kotlin.time.Duration

internal data class WaterfallResolveData(
    val waterfall: Waterfall2,
    val instances: List<Any?>,
    val placementId: String,
    val adType: AdType,
    val customProperties: CustomProperties,
    val resolutionExtraTime: Duration?
)
