/*
 * Records the placement, waterfall and lifecycle an instance was loaded in, and its load state.
 */
package com.weldedor.android.xmediator.core.internal

internal data class InstanceWaterfallOrigin(
    val placementId: String,
    val waterfallId: String,
    val lifecycleId: String,
    val type: LoadState,
)
