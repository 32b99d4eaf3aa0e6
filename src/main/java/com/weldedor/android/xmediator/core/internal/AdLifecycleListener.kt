package com.weldedor.android.xmediator.core.internal

/**
 * Hears the ads of one ad type's cache: added, expired, and removed (used or dropped).
 */
internal interface AdLifecycleListener {
    fun onAdded(summary: PlacementInstanceSummary)

    fun onExpired(summary: PlacementInstanceSummary)

    fun onRemoved(summary: PlacementInstanceSummary)
}
