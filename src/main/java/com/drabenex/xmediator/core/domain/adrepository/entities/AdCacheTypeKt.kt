/*
 * Converts request ad types to repository cache types and back. A banner keeps its size only on
 * the way in, so BANNER with Mrec becomes a BannerCacheType of Mrec and comes back as plain
 * BANNER.
 */
package com.drabenex.xmediator.core.domain.adrepository.entities

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/**
 * Throws IllegalArgumentException for APP_OPEN and NATIVE, so only banner, interstitial and
 * rewarded types reach a cache.
 */
internal fun AdType.toAdCacheType(size: Banner.Size?): AdCacheType {
    return when (this) {
        AdType.BANNER -> {
            // Each call builds a new BannerCacheType rather than reusing the companion values, so
            // even a Phone result is not the same object as AdCacheType.phone.
            when (size) {
                Banner.Size.Mrec -> AdCacheType.BannerCacheType(Banner.Size.Mrec)
                Banner.Size.Phone -> AdCacheType.BannerCacheType(Banner.Size.Phone)
                Banner.Size.Tablet -> AdCacheType.BannerCacheType(Banner.Size.Tablet)
                is Banner.Size.Adaptive -> AdCacheType.BannerCacheType(size)
                // No size given: phone banner is the default
                null -> AdCacheType.BannerCacheType(Banner.Size.Phone)
            }
        }

        AdType.INTERSTITIAL -> AdCacheType.FullscreenCacheType(AdCacheType.FullscreenSubtype.Interstitial)
        AdType.REWARDED -> AdCacheType.FullscreenCacheType(AdCacheType.FullscreenSubtype.Rewarded)
        // The ad repository keeps no app open or native ads.
        AdType.APP_OPEN, AdType.NATIVE -> throw IllegalArgumentException("No ad cache for $this")
    }
}

/**
 * Every BannerCacheType maps to BANNER whatever its size.
 */
internal fun AdCacheType.toAdType(): AdType {
    return when (this) {
        is AdCacheType.BannerCacheType -> AdType.BANNER
        is AdCacheType.FullscreenCacheType -> {
            when (subtype) {
                AdCacheType.FullscreenSubtype.Interstitial -> AdType.INTERSTITIAL
                AdCacheType.FullscreenSubtype.Rewarded -> AdType.REWARDED
            }
        }
    }
}
