/*
 * Resolves an ad for a placement in one suspending pass. It first picks bidder and adapter
 * factories by the kind of the loader's ad factory and builds components with them. Next it waits
 * for those components to prefetch. It then builds an ad config and an optional banner size. Last,
 * it asks the cache for a runner whose load result is returned. One fresh request id ties together
 * the components, the config and the runner's parent log id.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import kotlinx.coroutines.coroutineScope
import java.util.UUID

private suspend fun PlacementLoader.resolveAd(
    adPlacement: String,
    customProperties: CustomProperties,
    request: AdLoadData
): AdShow<*> {
    AdProviderLog.logDebug(adFactory.toString(), message = { "to resolve $request" })
    // A new UUID per call, shared by createComponents, adConfig and the runner's parentLogId.
    val requestId = UUID.randomUUID().toString()
    val connectionChecker = loaderFactory.create(adPlacement)
    val components = when (val factory = adFactory) {
            is AdFactory.Banner -> {
                // Maps the internal AdSize to the public Banner.Size; Adaptive needs the
                // application and maxWidth to compute its size.
                val size = when (val size = factory.size) {
                    AdSize.Phone -> Banner.Size.Phone
                    AdSize.Tablet -> Banner.Size.Tablet
                    AdSize.Mrec -> Banner.Size.Mrec
                    is AdSize.Adaptive -> Banner.Size.Adaptive.create(application, size.maxWidth)
                }
                AdComponentsFactory.createComponents(
                    adPlacement,
                    BannerBidderFactory(size),
                    BannerAdapterCreator(),
                   application,
                    requestId
                )
            }

            is AdFactory.Fullscreen -> {
                val adType = factory.adType
                AdComponentsFactory.createComponents(
                    adPlacement,
                    bidderFactory = when (adType) {
                        // Rewarded and interstitial get dedicated bidders and adapters; any other
                        // fullscreen ad type falls back to the generic fullscreen pair.
                        AdType.REWARDED -> DefaultBidderFactory()
                        AdType.INTERSTITIAL -> DefaultInterstitialBidder()
                        else -> DefaultFullscreenBidder()
                    },
                    adapterFactory = when (adType) {
                        AdType.REWARDED -> DefaultRewardedAdapterFactory()
                        AdType.INTERSTITIAL -> DefaultInterstitialAdapter()
                        else -> DefaultFullscreenAdapter()
                    },
                    application,
                    requestId
                )
            }

            is AdFactory.Native -> AdComponentsFactory.createComponents(
                adPlacement,
                bidderFactory = NativeBidder(),
                adapterFactory = NativeAdapterCreator(),
               application,
                requestId
            )
    }
    // coroutineScope suspends until load and any coroutines it launches finish, and a failure
    // there propagates out of resolveAd.
    val prefetchData = coroutineScope { components.load() }

    val adType = adFactory.adType

    val adConfig = AdComponentsFactory.adConfig(adPlacement, adType, requestId)
    // Banner size for the runner; null when the factory is fullscreen or native.
    val adaptiveSize = (adFactory as? AdFactory.Banner)?.let {
        when (val size = it.size) {
            is AdSize.Adaptive -> Banner.Size.Adaptive.create(application, size.maxWidth)
            AdSize.Mrec -> Banner.Size.Mrec
            AdSize.Phone -> Banner.Size.Phone
            AdSize.Tablet -> Banner.Size.Tablet
        }
    }
    val runner =
        cache.createRunner(adPlacement, parentLogId = requestId, adConfig, adaptiveSize, adFactory)
    // The connection checker from loaderFactory and the prefetched data feed the runner's load,
    // whose AdShow becomes the result.
    return runner.load(connectionChecker, prefetchData, customProperties)
}
