/*
 * Pairs an ad spot type with an ad unit id.
 */
package com.weldedor.android.xmediator.core.internal

data class ResolvedAd(
    val adCacheType: AdSpotType,
    val information: AdUnitId,
)
