/*
 * Bundles eager and lazy placement lists with cache range, pricing, concurrency, ad type and a
 * greedy flag for one ad request.
 */
package com.weldedor.android.xmediator.core.internal

data class AdRequestConfig(
    val eagerPlacements: List<PlacementDto>,
    val lazyPlacements: List<PlacementDto>,
    val settings: CacheRange,
    val pricing: PricingInfo,
    val floor: Concurrency,
    val adType: AdSpotType,
    val greedy: Boolean,
) {
    /**
     * Orders fields differently from the constructor, leading with ad_type.
     */
    override fun toString(): String =
        "ad_type=$adType, eagerPlacements=$eagerPlacements, lazyPlacements=$lazyPlacements, $settings, greedy=$greedy, " +
            "$pricing, $floor)"
}
