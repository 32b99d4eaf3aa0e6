/*
 * Names the caches of the ad repository: a banner cache per banner size or a fullscreen cache per
 * subtype. The companion holds shared values for the fixed kinds, and toString gives each kind a
 * short tag.
 */
package com.drabenex.xmediator.core.domain.adrepository.entities

import com.drabenex.xmediator.core.api.Banner

sealed class AdCacheType {
    class BannerCacheType(val size: Banner.Size) : AdCacheType()
    class FullscreenCacheType(val subtype: FullscreenSubtype) : AdCacheType()

    sealed class FullscreenSubtype {
        data object Interstitial : FullscreenSubtype()
        data object Rewarded : FullscreenSubtype()
    }

    /**
     * Neither subclass overrides equals, so two values with the same size or subtype are equal
     * only when they are the same object, as these shared values are.
     */
    companion object {
        internal val interstitial = FullscreenCacheType(FullscreenSubtype.Interstitial)
        internal val rewarded = FullscreenCacheType(FullscreenSubtype.Rewarded)
        internal val mrec = BannerCacheType(Banner.Size.Mrec)
        internal val phone = BannerCacheType(Banner.Size.Phone)
        internal val tablet = BannerCacheType(Banner.Size.Tablet)
    }

    /**
     * Every Adaptive size gets the same tag, ban-adaptive, whatever Adaptive value it holds.
     */
    override fun toString(): String  = when (this) {
        is BannerCacheType -> when (size) {
            Banner.Size.Mrec -> "ban-mrec"
            Banner.Size.Phone -> "ban-phone"
            Banner.Size.Tablet -> "ban-tablet"
            is Banner.Size.Adaptive -> "ban-adaptive"
        }
        is FullscreenCacheType -> when (subtype) {
            FullscreenSubtype.Interstitial -> "itt"
            FullscreenSubtype.Rewarded -> "rew"
        }
    }
}
