package com.weldedor.android.xmediator.core.fullscreen

import com.drabenex.xmediator.core.api.AppOpen
import com.drabenex.xmediator.core.di.DependencyContainer
import com.weldedor.android.xmediator.core.api.AppOpenAds
import com.weldedor.android.xmediator.core.fullscreen.appopen.AppOpenWrapper

/**
 * Creates a new app open wrapper on every load of a placement. All wrappers share one
 * notifier, so listeners receive events from every app open placement.
 */
internal class AppOpenFullscreenWrapperFactory(
    private val eventNotifier: FullscreenEventNotifier<AppOpenAds.Listener>,
) : FullscreenWrapperFactory<AppOpen> {

    override fun create(
        placementId: String,
        autoLoadingFullscreenListener: AutoLoadingFullscreenListener,
    ): FullscreenWrapper<AppOpen> {
        return AppOpenWrapper(
            placementId = placementId,
            autoLoadingFullscreenListener = autoLoadingFullscreenListener,
            eventNotifier = eventNotifier,
            ad = AppOpen.create(
                activity = DependencyContainer
                    .requireActivityProvider()
                    .provide(),
                placementId = placementId,
            ),
        )
    }
}
