/*
 * Bundles what one ad request needs in one carrier: placement, application, ad type, optional
 * banner size, waterfall config, listener, event sink and timeout policy.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider

internal class AdRequestContext(
    val placementId: String,
    val application: Application,
    val adType: AdType,
    val bannerSize: Banner.Size?,
    val waterfallConfig: LazyScope,
    val requestListener: BidApi,
    val eventSink: MediationNetworkMappingService,
    val timeoutPolicy: TimeoutPolicy,
) {
    /**
     * Copied from CappingToggles once, at construction, so later reassignment there does not reach
     * existing contexts.
     */
    val activityProvider: ActivityProvider = CappingToggles.activityProvider
}
