package com.drabenex.xmediator.core.domain.buffer.entities

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/**
 * A placement of one ad type, as the load path logs it.
 */
internal data class AdPlacement(val adType: AdType, val placementId: String) {
    override fun toString(): String = "${adType.longName} $placementId"
}
