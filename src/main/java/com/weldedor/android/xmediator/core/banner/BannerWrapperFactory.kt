package com.weldedor.android.xmediator.core.banner

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.di.DependencyContainer

/**
 * Creates the banner of a placement on the current activity. All wrappers share one notifier, so
 * listeners receive events from every banner placement.
 */
class BannerWrapperFactory internal constructor(private val eventNotifier: BannerEventNotifier) {
    internal fun create(placementId: String, size: Banner.Size): BannerWrapper =
        BannerWrapper(eventNotifier, placementId, Banner(DependencyContainer.requireActivityProvider().provide(), placementId, size))
}
