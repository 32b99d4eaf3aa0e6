/*
 * Reacts to shown-state updates: on Shown it enables the scoped job holder and sets the banner
 * impression tracker's state to Created. All other states are ignored.
 */
package com.weldedor.android.xmediator.core.internal

internal class ShownStateCollector(
    private val scopedJobHolder: ScopedJobHolder,
    private val bannerImpressionTracker: BannerImpressionTracker
) {
    suspend fun onShownState(value: ShownState) {
        when (value) {
            ShownState.Shown -> {
                scopedJobHolder.enabled = true
                bannerImpressionTracker.stateHolder.setState(BannerState.Created)
            }
            else -> {}
        }
    }
}
