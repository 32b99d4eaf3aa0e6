package com.drabenex.xmediator.core.domain.buffer

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.tracking.AdOpportunityTracker
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import java.lang.ref.WeakReference

/**
 * Loads one ad for a placement: prebid, then the waterfall.
 */
internal interface AdBuffer {
    suspend fun requestAd(
        placementId: String,
        eventDescription: String,
        adType: AdType,
        targetingContextFactory: WeakReference<Activity>,
        customProperties: CustomProperties,
        adOpportunityTracker: AdOpportunityTracker?,
        supportPreBid: Boolean,
        useWaterfall: Boolean,
    ): Either<WaterfallError, LoadableResult>
}
