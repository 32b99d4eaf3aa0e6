/*
 * Names an ad spot by wrapping a banner size, a fullscreen ad config or a native size, and
 * toString renders each combination as a short string code.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.Native

sealed class AdSpotType {
    /**
     * The nested whens have no else branch, so adding a new wrapped value or subclass fails
     * compilation until it gets a code here.
     */
    override fun toString(): String = when (this) {
        is ValueWrapper -> when (value) {
            BannerSecondary -> "ban-mrec"
            BannerPrimary -> "ban-phone"
            BannerTertiary -> "ban-tablet"
            is AdaptiveSize -> "ban-adaptive"
        }

        is AdConfigTyped -> when (value) {
            AppOpenDefault -> "apo"
            BannerStandardType -> "itt"
            BannerLeaderType -> "rew"
        }

        is NativeSizeHolder -> when (size) {
            Native.Size.STANDARD -> "nat_s"
            Native.Size.COMPACT -> "nat_c"
        }
    }

    internal companion object {
        val apo = AdConfigTyped(AppOpenDefault)
        val itt = AdConfigTyped(BannerStandardType)
        val rew = AdConfigTyped(BannerLeaderType)

        val banMrec = ValueWrapper(BannerSecondary)
        val banPhone = ValueWrapper(BannerPrimary)
        val banTablet = ValueWrapper(BannerTertiary)
        /**
         * Prints ban-adaptive even with a null argument, because the is-check ignores
         * AdaptiveSize's contents.
         */
        val banAdaptive = ValueWrapper(AdaptiveSize(null))

        val nativeCompact = NativeSizeHolder(Native.Size.COMPACT)
        val nativeStandard = NativeSizeHolder(Native.Size.STANDARD)
    }
}
