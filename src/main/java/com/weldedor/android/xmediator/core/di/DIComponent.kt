/*
 * Assembles the SDK's public ad facades and services by hand, with no injection framework. Each ad
 * format follows one pattern: a format-specific event notifier is created, handed to the factory
 * that builds that format's wrappers, and given as the same instance to the public facade.
 * Fullscreen formats add two layers: an AutoLoadingAdFactory that receives the initialization
 * controller, and a FullscreenAds that receives the capping strategy provider. The remaining
 * collaborators come from InternalDependencies.
 */
package com.weldedor.android.xmediator.core.di

import com.drabenex.xmediator.core.api.EventTracker
import com.drabenex.xmediator.core.api.UserPropertiesService
import com.drabenex.xmediator.core.domain.cmp.CMPProviderService
import com.weldedor.android.xmediator.core.api.AppOpenAds
import com.weldedor.android.xmediator.core.api.BannerAds
import com.weldedor.android.xmediator.core.api.InterstitialAds
import com.weldedor.android.xmediator.core.api.NativeAds
import com.weldedor.android.xmediator.core.api.RewardedAds
import com.weldedor.android.xmediator.core.banner.BannerEventNotifier
import com.weldedor.android.xmediator.core.banner.BannerWrapperFactory
import com.weldedor.android.xmediator.core.fullscreen.AppOpenFullscreenWrapperFactory
import com.weldedor.android.xmediator.core.fullscreen.AutoLoadingAdFactory
import com.weldedor.android.xmediator.core.fullscreen.FullscreenAds
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier
import com.weldedor.android.xmediator.core.fullscreen.InterstitialFullscreenWrapperFactory
import com.weldedor.android.xmediator.core.fullscreen.RewardedFullscreenWrapperFactory
import com.weldedor.android.xmediator.core.internal.CmpProviderLoader
import com.drabenex.xmediator.core.di.DependencyContainer as InternalDependencies
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.weldedor.android.xmediator.core.nativeads.NativeEventNotifier
import com.weldedor.android.xmediator.core.nativeads.NativeWrapperFactory

/**
 * Each provide function builds a new object graph per call; only the AppDispatchers below is shared.
 */
object DIComponent {
    /**
     * Kotlin's default lazy is synchronized, so one AppDispatchers is created on first use and reused
     * by every CMPProviderService.
     */
    private val dispatchersProvider = lazy { createDispatchers() }

    /**
     * Called only from the lazy initializer above, so it runs at most once per process.
     */
    private fun createDispatchers(): AppDispatchers = AppDispatchers()

    /**
     * The CMP provider factory is the CmpProviderLoader object itself, so every service built here
     * shares that one loader.
     */
    fun provideCMPProviderService(): CMPProviderService = CMPProviderService(
        factory = CmpProviderLoader,
        dispatchers = dispatchersProvider.value,
    )

    /**
     * Each call asks InternalDependencies for a new event tracker delegate.
     */
    fun provideEventTracker(): EventTracker = EventTracker(InternalDependencies.createEventTrackerDelegate())

    /**
     * Every service built here is constructed over InternalDependencies.userPropertiesStore.
     */
    fun provideUserPropertiesService(): UserPropertiesService =
        UserPropertiesService(store = InternalDependencies.userPropertiesStore)

    fun provideBannerAds(): BannerAds {
        // The facade and its wrapper factory hold the same notifier instance, so the wrappers this
        // factory builds and the facade share one notifier.
        val eventNotifier = BannerEventNotifier()
        return BannerAds(
            eventNotifier = eventNotifier,
            wrapperFactory = BannerWrapperFactory(
                eventNotifier = eventNotifier,
            ),
        )
    }

    /**
     * Unlike banners, the native wrapper factory also receives the initialization controller.
     */
    fun provideNativeAds(): NativeAds {
        val eventNotifier = NativeEventNotifier()
        return NativeAds(
            eventNotifier = eventNotifier,
            wrapperFactory = NativeWrapperFactory(
                eventNotifier = eventNotifier,
                initializationController = InternalDependencies.initializationController.value,
            ),
        )
    }

    fun provideInterstitialAds(): InterstitialAds {
        // The notifier is typed with the interstitial listener, and the same instance goes to the
        // facade and to the wrapper factory.
        val eventNotifier = FullscreenEventNotifier<InterstitialAds.Listener>()
        return InterstitialAds(
            eventNotifier = eventNotifier,
            interstitialAds = FullscreenAds(
                wrapperFactory = AutoLoadingAdFactory(
                    factory = InterstitialFullscreenWrapperFactory(
                        eventNotifier = eventNotifier,
                    ),
                    initializationController = InternalDependencies.initializationController.value,
                ),
                cappingStrategyProvider = InternalDependencies.cappingStrategyProvider.value,
            ),
        )
    }

    /**
     * Built the same way as interstitials, except the notifier is typed with AppOpenAds.Listener
     * and the inner factory is AppOpenFullscreenWrapperFactory.
     */
    fun provideAppOpenAds(): AppOpenAds {
        val eventNotifier = FullscreenEventNotifier<AppOpenAds.Listener>()
        return AppOpenAds(
            eventNotifier = eventNotifier,
            appOpenAds = FullscreenAds(
                wrapperFactory = AutoLoadingAdFactory(
                    factory = AppOpenFullscreenWrapperFactory(
                        eventNotifier = eventNotifier,
                    ),
                    initializationController = InternalDependencies.initializationController.value,
                ),
                cappingStrategyProvider = InternalDependencies.cappingStrategyProvider.value,
            ),
        )
    }

    /**
     * Built the same way as interstitials, except the notifier is typed with RewardedAds.Listener
     * and the inner factory is RewardedFullscreenWrapperFactory.
     */
    fun provideRewardedAds(): RewardedAds {
        val eventNotifier = FullscreenEventNotifier<RewardedAds.Listener>()
        return RewardedAds(
            eventNotifier = eventNotifier,
            rewardedAds = FullscreenAds(
                wrapperFactory = AutoLoadingAdFactory(
                    factory = RewardedFullscreenWrapperFactory(
                        eventNotifier = eventNotifier,
                    ),
                    initializationController = InternalDependencies.initializationController.value,
                ),
                cappingStrategyProvider = InternalDependencies.cappingStrategyProvider.value,
            ),
        )
    }
}
