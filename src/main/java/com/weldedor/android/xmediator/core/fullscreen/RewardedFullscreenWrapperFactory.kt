/*
 * Creates rewarded fullscreen wrappers: each create call pairs a new Rewarded ad, built for the
 * given placement id, with the caller's auto-loading listener, and every wrapper shares the
 * factory's single event notifier.
 */
package com.weldedor.android.xmediator.core.fullscreen

import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.di.DependencyContainer
import com.weldedor.android.xmediator.core.api.RewardedAds
import com.weldedor.android.xmediator.core.fullscreen.rewarded.RewardedWrapper

internal class RewardedFullscreenWrapperFactory(
    private val eventNotifier: FullscreenEventNotifier<RewardedAds.Listener>,
) : FullscreenWrapperFactory<Rewarded> {

    override fun create(
        placementId: String,
        autoLoadingFullscreenListener: AutoLoadingFullscreenListener,
    ): FullscreenWrapper<Rewarded> {
        return RewardedWrapper(
            placementId = placementId,
            autoLoadingFullscreenListener = autoLoadingFullscreenListener,
            eventNotifier = eventNotifier,
            ad = Rewarded.create(
                activity = DependencyContainer
                    .requireActivityProvider()
                    .provide(),
                placementId = placementId,
            ),
        )
    }
}
