/*
 * Turns an ad spot into either a readable label or the AdType used in requests, branching first on
 * the spot's wrapper subtype and then, where needed, on its inner value or size. The two functions
 * branch separately, so a new case must be added to both.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.Native
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal object AdFormatHelper {

    /**
     * Builds the label in two steps: the outer when picks the wrapper subtype and the inner when
     * picks the wrapped value, e.g. a ValueWrapper holding BannerTertiary yields "Banner Tablet".
     */
    fun describeFormat(adSpot: AdSpotType): String {
        // Both levels are when expressions with no else branch, so the compiler requires every
        // case; a new subtype or value stops the build here until it gets a label.
        return when (adSpot) {
            is AdConfigTyped -> {
                when (adSpot.value) {
                    BannerStandardType -> "Interstitial"
                    BannerLeaderType -> "Rewarded"
                    AppOpenDefault -> "App Open"
                }
            }

            is ValueWrapper -> {
                // Any AdaptiveSize instance, whatever its own fields hold, gets the single "Banner
                // Adaptive" label.
                when (adSpot.value) {
                    BannerPrimary -> "Banner Phone"
                    BannerTertiary -> "Banner Tablet"
                    BannerSecondary -> "Banner MREC"
                    is AdaptiveSize -> "Banner Adaptive"
                }
            }

            is NativeSizeHolder -> {
                when (adSpot.size) {
                    Native.Size.STANDARD -> "Native Standard"
                    Native.Size.COMPACT -> "Native Compact"
                }
            }
        }
    }

    /**
     * Only AdConfigTyped needs its value inspected; every ValueWrapper maps to BANNER and every
     * NativeSizeHolder to NATIVE.
     */
    fun toAdType(adSpot: AdSpotType): AdType {
        return when (adSpot) {
            is AdConfigTyped -> {
                when (adSpot.value) {
                    BannerStandardType -> AdType.INTERSTITIAL
                    AppOpenDefault -> AdType.APP_OPEN
                    BannerLeaderType -> AdType.REWARDED
                }
            }

            is ValueWrapper -> {
                AdType.BANNER
            }

            is NativeSizeHolder -> {
                AdType.NATIVE
            }
        }
    }
}

/**
 * The spot's readable format label, as the inspector lists it (e.g. in an IAF rule's sequence).
 */
internal fun AdSpotType.toLabel(): String = AdFormatHelper.describeFormat(this)
