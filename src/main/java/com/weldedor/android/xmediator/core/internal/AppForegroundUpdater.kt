/*
 * Enables retry tracking for every foreground state except Background, then applies the resulting
 * retry state.
 */
package com.weldedor.android.xmediator.core.internal

internal suspend fun AppForegroundRetryStateTracker.updateForeground(
    appForegroundState: ForegroundState
) {
    isEnabled = appForegroundState != ForegroundState.Background
    applyRetryState()
}
