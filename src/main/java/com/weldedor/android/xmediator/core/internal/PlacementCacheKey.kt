/*
 * Data-class key whose equality and hash use both placement id and ad type.
 */
package com.weldedor.android.xmediator.core.internal

data class PlacementCacheKey(val placementId: String, val adType: String)
