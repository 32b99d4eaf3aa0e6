/*
 * Polls the owner's viewability every configured interval until the scope is cancelled. Whenever
 * visibility changes it restarts the impression timer and clears initialized, then advances the
 * timer one interval per unpaused tick before asking the owner to notify.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun activeStateLoop(
    owner: BannerViewabilityImpressionTracker,
    scope: CoroutineScope,
) {
    while (true) {
        if (!scope.isActive) break
        delay(owner.config.interval)
        if (owner.paused.get()) continue
        val config = owner.config
        val visible = owner.viewabilityChecker.isViewable(config.minVisibleArea)
        if (visible != owner.viewabilityState) {
            owner.viewabilityState = visible
            owner.initialized = false
            owner.timer = when (visible) {
                NotViewable -> ImpressionTimer(config.viewErrorThreshold, config.interval)
                Viewable -> ImpressionTimer(config.time, config.interval)
                // An undetermined state drops the timer, so no time accumulates until visibility
                // resolves.
                ViewabilityUndetermined -> null
            }
        }
        owner.timer?.let { it.elapsedMillis += it.intervalMillis }
        owner.notifyImpressionIfVisible()
    }
}
