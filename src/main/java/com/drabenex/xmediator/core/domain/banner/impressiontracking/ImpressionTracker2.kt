/*
 * Decides whether a shown banner earns an impression by sampling its viewability on a fixed
 * interval. startTracking launches two coroutines on the main dispatcher. One follows app
 * visibility and pauses or resumes sampling; the other polls the banner state, keeps a counter for
 * the current state and checks it after each tick. When a counter reaches its target,
 * evaluateResult re-reads the state, the callback gets a recorded impression or an obstruction
 * error, and both coroutines are cancelled. The counter restarts whenever the state changes or the
 * app is hidden.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking

import com.drabenex.xmediator.core.domain.banner.AppVisibility
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.banner.BannerState
import com.drabenex.xmediator.core.domain.banner.BannerStateSource
import com.drabenex.xmediator.core.domain.banner.BannerView2
import com.drabenex.xmediator.core.domain.banner.ImpressionCounter
import com.drabenex.xmediator.core.domain.banner.ViewabilityConfiguration
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ImpressionTracker2(
    private val coroutineScope: CoroutineScope,
    private val coroutineDispatchers: AppDispatchers,
    private val uuid: String,
) {
    private val taskName = "Impression tracker"
    private val appVisibilityState = AppVisibilityState()
    /**
     * Atomic flag written by the visibility coroutine and read on each poll; while it is set,
     * ticks neither sample nor advance the counter.
     */
    private val paused = AtomicBoolean(false)
    private var pollingJob: Job? = null
    private var stateCollectionJob: Job? = null
    /**
     * Counts time spent in obstructionState; it is null while Hidden, so no callback can fire in
     * that state.
     */
    private var timer: ImpressionCounter? = null
    /**
     * Starts as Hidden, so a first sample of Hidden creates no counter; only Shown or Paused
     * starts one.
     */
    private var obstructionState: BannerState = BannerState.Hidden
    private var viewable: BannerStateSource? = null
    private var config: ViewabilityConfiguration? = null
    private var awaitingFirstState = true
    private var callback: ((ImpressionStatus) -> Unit)? = null

    fun startTracking(
        viewable: BannerStateSource,
        config: ViewabilityConfiguration,
        callback: (ImpressionStatus) -> Unit,
    ) {
        log { startTrackingMessage(config) }
        this.viewable = viewable
        this.config = config
        this.callback = callback

        stateCollectionJob =
            coroutineScope.launch(coroutineDispatchers.main) {
                appVisibilityState.visibilityFlow.collect {
                    when (it) {
                        AppVisibility.APP_STATE_VISIBLE -> resume()
                        AppVisibility.APP_STATE_HIDDEN -> pause()
                    }
                }
            }

        // Polls the viewable state every interval and advances the counter of the current state.
        pollingJob =
            coroutineScope.launch(coroutineDispatchers.main) {
                if (!isActive) return@launch
                // The first sample is taken one interval after start, not immediately.
                delay(config.interval)
                while (true) {
                    if (!paused.get()) {
                        this@ImpressionTracker2.viewable
                            ?.getStateFor(this@ImpressionTracker2.config!!.minVisibleArea)
                            ?.takeIf { obstructionState != it }
                            ?.let {
                                this@ImpressionTracker2.awaitingFirstState = false

                                if (obstructionState != it) {
                                    obstructionState = it
                                    timer =
                                        when (it) {
                                            // Shown arms a counter aimed at viewErrorThreshold and
                                            // Paused one aimed at time; reaching either target
                                            // triggers evaluateResult.
                                            BannerState.Shown -> ImpressionCounter(this@ImpressionTracker2.config!!.viewErrorThreshold, this@ImpressionTracker2.config!!.interval)

                                            BannerState.Paused -> ImpressionCounter(this@ImpressionTracker2.config!!.time, this@ImpressionTracker2.config!!.interval)

                                            BannerState.Hidden -> null
                                        }
                                }
                            }
                        // The counter advances on the same tick it is created. E.g. target 1000
                        // and interval 250 give elapsed 250, 500, 750, 1000, firing on the fourth
                        // unpaused tick if the state does not change.
                        timer?.let { it.elapsed += it.interval }
                        checkImpression()
                    }
                    // checkImpression cancels this job from inside the loop, so this check ends
                    // the loop before another delay.
                    if (!isActive) return@launch
                    delay(config.interval)
                }
            }
    }

    /**
     * The state is sampled again here; only Paused counts as a recorded impression, and any other
     * state yields BannerObstructed.
     */
    private fun evaluateResult(): ImpressionStatus =
        if (viewable?.getStateFor(config!!.minVisibleArea) == BannerState.Paused) {
            ImpressionStatus.ImpressionRecorded
        } else {
            XMediatorLogger.debug(Category.banner) { obstructionMessage(this) }
            ImpressionStatus.ImpressionError.BannerObstructed
        }

    private fun pause() {
        log { pauseMessage() }
        paused.set(true)
        // Resetting elapsed means time only counts while the app stays visible without
        // interruption.
        timer?.elapsed = 0L
    }

    private fun resume() {
        log { resumeMessage() }
        paused.set(false)
    }

    private fun checkImpression() {
        val timer = this.timer
        if (timer != null && timer.elapsed >= timer.target) {
            log { triggerCallbackMessage() }
            // The callback runs once, then both jobs are cancelled, which ends tracking for this
            // instance.
            callback?.invoke(evaluateResult())
            this.timer?.elapsed = 0L
            pollingJob?.cancel()
            pollingJob = null
            stateCollectionJob?.cancel()
            stateCollectionJob = null
        }
    }

    private companion object {
        fun triggerCallbackMessage() = "Triggering impression callback()"

        fun pauseMessage() = "pause()"

        fun resumeMessage() = "resume()"

        fun startTrackingMessage(config: ViewabilityConfiguration) = "startTracking [config=$config]"

        fun buildLogMessage(
            key: ImpressionTracker2,
            message: () -> String,
        ) = buildString {
            append("(").append(key.uuid).append(") ")
            append(key.taskName).append(": ").append(message()).toString()
        }

        fun obstructionMessage(key: ImpressionTracker2) =
            buildString {
                append("(").append(key.uuid).append(") ")
                append(key.taskName)
                append(": ")
                append("Obstructed by ")
                // The info is shown only when the viewable is a BannerView2; otherwise null is
                // appended.
                append((key.viewable as? BannerView2)?.obstructingViewInfo)
            }
    }

    private fun log(message: () -> String) {
        XMediatorLogger.debug(Category.banner) { buildLogMessage(this, message) }
    }
}
