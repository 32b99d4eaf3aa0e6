/*
 * Maps an ad spot type to the settings repository used for it. When a cached configuration exists
 * for the type, the type's variant and its size, event or value select one of nine process-wide
 * ConfigKey instances. That key is combined with the shared instance factory and the configured
 * capacity. Otherwise the default repository is returned.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.Native

internal class ConfigKeys {

    fun resolve(adType: AdSpotType): SettingsRepository {
        // Falls back to the shared default repository when there is no caching config, no
        // configurations map, or no entry for this type.
        val config = AdTypeConfigProvider.cachingConfig?.configurations?.get(adType)
            ?: return ServiceLocator.defaultSettingsRepository.value
        // Each branch reads a lazy from the companion, so every call with the same variant gets
        // the same ConfigKey object.
        val disconnectedScope = when (adType) {
            is NativeSizeHolder -> when (adType.size) {
                Native.Size.COMPACT -> nativeCompactLazy.value
                Native.Size.STANDARD -> nativeStandardLazy.value
            }
            is AdConfigTyped -> when (adType.event) {
                BannerLeaderType -> rewardedLazy.value
                BannerStandardType -> interstitialLazy.value
                AppOpenDefault -> appOpenLazy.value
            }
            is ValueWrapper -> when (adType.value) {
                BannerPrimary -> bannerMrecLazy.value
                BannerTertiary -> bannerTabletLazy.value
                BannerSecondary -> bannerPhoneLazy.value
                is AdaptiveSize -> bannerAdaptiveLazy.value
            }
        }
        val factory = ServiceLocator.instanceFactory.value
        // A new cache wrapper is built on each call, but the key inside it is shared.
        return InstanceCache3(disconnectedScope, factory, config.capacity)
    }

    companion object {
        val interstitialLazy = lazy { interstitialConfig() }
        val appOpenLazy = lazy { appOpenConfig() }
        val rewardedLazy = lazy { rewardedConfig() }
        val bannerPhoneLazy = lazy { bannerPhoneConfig() }
        val bannerTabletLazy = lazy { bannerTabletConfig() }
        val bannerMrecLazy = lazy { bannerMrecConfig() }
        val bannerAdaptiveLazy = lazy { bannerAdaptiveConfig() }
        val nativeCompactLazy = lazy { nativeCompactConfig() }
        val nativeStandardLazy = lazy { nativeStandardConfig() }

        private fun bannerPhoneConfig() = ConfigKey("BannerPhone_Config")

        private fun bannerAdaptiveConfig() = ConfigKey("BannerAdaptive_Config")

        private fun bannerMrecConfig() = ConfigKey("BannerMrec_Config")

        private fun appOpenConfig() = ConfigKey("AppOpen_Config")

        private fun rewardedConfig() = ConfigKey("Rewarded_Config")

        private fun interstitialConfig() = ConfigKey("Interstitial_Config")

        private fun nativeCompactConfig() = ConfigKey("Native_Compact_Config")

        private fun nativeStandardConfig() = ConfigKey("Native_Standard_Config")

        private fun bannerTabletConfig() = ConfigKey("BannerTablet_Config")
    }
}
