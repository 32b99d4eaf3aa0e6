package com.drabenex.xmediator.core.domain.adquality.domain.entities

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/**
 * The ad that an ad quality service watches: the network's ad object (null before it exists), its
 * ad unit, format and the mediation that serves it.
 */
class AdQualityAdInfo(
    val ad: Any?,
    val adUnitId: String,
    val adType: AdType,
    val mediation: AdQualityMediation,
) {
    override fun toString(): String = "AdQualityAdInfo(adUnitId=$adUnitId, adType=$adType, mediation=$mediation)"
}
