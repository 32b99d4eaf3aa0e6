/*
 * Creates interstitial fullscreen wrappers: each create call pairs a new Interstitial ad with the
 * placement id and the caller's auto-loading listener, and every wrapper shares the one event
 * notifier given to the factory.
 */
package com.weldedor.android.xmediator.core.fullscreen

import com.drabenex.xmediator.core.api.Interstitial
import com.drabenex.xmediator.core.di.DependencyContainer
import com.weldedor.android.xmediator.core.api.InterstitialAds
import com.weldedor.android.xmediator.core.fullscreen.interstitial.InterstitialWrapper

internal class InterstitialFullscreenWrapperFactory(
    private val eventNotifier: FullscreenEventNotifier<InterstitialAds.Listener>,
) : FullscreenWrapperFactory<Interstitial> {

    override fun create(
        placementId: String,
        autoLoadingFullscreenListener: AutoLoadingFullscreenListener,
    ): FullscreenWrapper<Interstitial> {
        return InterstitialWrapper(
            placementId = placementId,
            autoLoadingFullscreenListener = autoLoadingFullscreenListener,
            eventNotifier = eventNotifier,
            ad = Interstitial.create(
                activity = DependencyContainer
                    .requireActivityProvider()
                    .provide(),
                placementId = placementId,
            ),
        )
    }
}
