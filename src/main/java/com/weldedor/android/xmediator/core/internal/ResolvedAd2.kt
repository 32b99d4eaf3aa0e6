/*
 * Pairs an ad spot type with its placement instance summary, and toString labels the pair
 * "ResolvedAd" instead of using the class name.
 */
package com.weldedor.android.xmediator.core.internal

internal data class ResolvedAd2(
    val adCacheType: AdSpotType,
    val information: PlacementInstanceSummary,
) {
    override fun toString(): String = "ResolvedAd(adCacheType=$adCacheType, information=$information)"
}
