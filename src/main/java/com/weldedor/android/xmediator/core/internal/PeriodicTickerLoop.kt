/*
 * Polls viewability at a fixed interval, after an initial delay, and drives an ImpressionTracker's
 * timer from the result. On each tick where the tracker's tracking flag is false, a changed
 * obstruction state resets active and replaces the timer. Untracked gets no timer, NotViewable
 * gets the error threshold and Viewable the required time. The tick then advances any timer and
 * calls onTimerElapsed. The loop ends only once the scope is no longer active.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class PeriodicTickerLoop(
    private val config: ViewabilityConfiguration,
    private val ticker: ImpressionTracker,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (scope.isActive) {
            delay(config.interval)

            while (true) {
                if (!ticker.tracking.get()) {
                    val checkViewability: ObstructionState? = ticker.viewSource?.checkViewability(
                            ticker.config.minVisibleArea
                        )

                    if (checkViewability != null && checkViewability != ticker.obstruction) {
                        ticker.obstruction = checkViewability
                        ticker.active = false

                        ticker.timer = when (checkViewability) {
                            Untracked -> null
                            NotViewable -> ImpressionTimer(
                                    intervalMillis = ticker.config.interval, timeLimitMillis = ticker.config.viewErrorThreshold
                                )

                            Viewable -> ImpressionTimer(
                                    intervalMillis = ticker.config.interval, timeLimitMillis = ticker.config.time
                                )
                        }
                    }

                    // Each tick adds one interval. With a 250 ms interval, elapsedMillis reaches
                    // 1000 on the fourth tick, counting the tick that created the timer.
                    ticker.timer?.also { timer -> timer.elapsedMillis += timer.intervalMillis }

                    ticker.onTimerElapsed()
                }

                if (!scope.isActive) break
                delay(config.interval)
            }
        }
    }
}
