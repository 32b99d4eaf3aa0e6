package com.drabenex.xmediator.core.domain.adprovider.waterfall

import android.app.Activity
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.tracking.TrackingListener
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import java.lang.ref.WeakReference

/**
 * Builds the waterfall load of one placement request.
 */
fun interface WaterfallFactory {
    fun createWaterfall(
        placementId: String,
        requestId: String,
        activityProvider: WeakReference<Activity>,
        notifierService: TrackingListener,
        adSize: Banner.Size?,
        adType: AdType,
    ): WaterfallLoader
}
