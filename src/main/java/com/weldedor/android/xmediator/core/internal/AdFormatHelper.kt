package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.Native
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/**
 * Maps ad spots to readable format labels and to the AdType sent in requests.
 */
internal object AdFormatHelper {

    fun describeFormat(adSpot: AdSpotType): String {
        // These when expressions have no else branch, so adding a new spot kind, show event or
        // size requires a new branch here.
        return when (adSpot) {
            is AdConfigTyped<*> -> {
                when (adSpot.showEvent) {
                    AdLoadRetryBackoff -> "Interstitial"
                    RegistryManager -> "Rewarded"
                    AdLifecycleTracker -> "App Open"
                }
            }

            is BannerSizeDescriptor -> {
                // AdaptiveSize is matched by type, while the other sizes are matched by equality.
                when (adSpot.value) {
                    AdSettings -> "Banner Phone"
                    BannerSecondary -> "Banner Tablet"
                    BannerTertiary -> "Banner MREC"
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

    fun toAdType(adSpot: AdSpotType): AdType {
        return when (adSpot) {
            is AdConfigTyped<*> -> {
                when (adSpot.showEvent) {
                    AdLoadRetryBackoff -> AdType.INTERSTITIAL
                    AdLifecycleTracker -> AdType.APP_OPEN
                    RegistryManager -> AdType.REWARDED
                }
            }

            is BannerSizeDescriptor -> {
                // Every banner size maps to the same AdType, so the size is not carried by this
                // value.
                AdType.BANNER
            }

            is NativeSizeHolder -> {
                AdType.NATIVE
            }
        }
    }
}
