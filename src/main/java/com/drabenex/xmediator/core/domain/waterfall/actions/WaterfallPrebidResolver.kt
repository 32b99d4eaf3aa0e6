package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.prebid.entities.PrebidResult
import com.drabenex.xmediator.core.domain.waterfall.entities.AdType

interface WaterfallPrebidResolver {

    /**
     * Resolves one instance from a prebid result for the given ad type.
     */
    suspend fun resolveInstance(
        adType: AdType,
        prebid: PrebidResult,
        extras: CustomProperties
    ): Any?
}
