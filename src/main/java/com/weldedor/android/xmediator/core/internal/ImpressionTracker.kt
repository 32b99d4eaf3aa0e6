/*
 * Decides when a view has stayed unobstructed long enough to count as an impression. startTracking
 * launches two coroutines. One, on the io dispatcher, creates the timer and maps foreground state
 * changes to pauseTracking and resumeTracking. The other, on the main dispatcher, checks the view
 * every checkInterval: it ticks the timer while the view is visible and resets it while
 * obstructed. Checks count only while the tracking flag is set. When elapsed time reaches the
 * required time, the callback receives a fresh check and both coroutines are cancelled.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ImpressionTracker(
    private val scope: CoroutineScope,
    private val dispatchers: CoroutineDispatchers,
    identifier: String,
) {
    private val lock = ForegroundStateHolder()
    private val trackerName = "Impression tracker"
    private val identifier = identifier

    private var active: Boolean = true
    /**
     * Starts false, so no check counts until resumeTracking runs, whether called by the foreground
     * collector or by a caller.
     */
    private val tracking = AtomicBoolean(false)

    private var obstruction: ObstructionState = ObstructionState.Initial
    private var timer: ImpressionTimer? = null

    private var viewSource: ShowStatusSource? = null
    var callback: ((CheckResult) -> Unit)? = null

    private var visibilityJob: Job? = null
    private var timerJob: Job? = null

    private fun logDebug(message: () -> String) = XMediatorLogger.debug(Category.banner) { "(${identifier}) $trackerName: ${message()}" }

    /**
     * Assigned in startTracking before either coroutine is launched.
     */
    lateinit var config: ViewabilityConfiguration

    private fun describeObstruction() = "($identifier) $trackerName: Obstructed by ${(viewSource as? ViewabilityTrackingView)?.obstructingViewInfo}"

    private fun checkObstruction(): CheckResult {
        // The cast requires viewSource to be a ViewabilityTrackingView, otherwise it throws
        // ClassCastException. With no view set, state is null, which differs from None, so the
        // result is Obstructed.
        val state = viewSource?.let { (it as ViewabilityTrackingView).checkViewability(config.criteria) }
        val obstructed = state != ObstructionState.None
        if (obstructed) {
            XMediatorLogger.debug(Category.banner) { describeObstruction() }
        }
        return if (obstructed) {
            CheckResult.Obstructed
        } else {
            CheckResult.Visible
        }
    }

    /**
     * The count of visible time is reset once the callback has been triggered.
     *
     * @param viewSource: View to check view state
     * @param config: [ViewabilityConfiguration]
     * @param callback: Receives the [CheckResult] once the visible time has elapsed.
     */
    fun startTracking(viewSource: ShowStatusSource, config: ViewabilityConfiguration, callback: (CheckResult) -> Unit) {
        logDebug { "startTracking [config=${config}]" }
        this.viewSource = viewSource
        this.config = config
        this.callback = callback

        timerJob =
            scope.launch(dispatchers.io) {
                // The timer is created inside this coroutine, so until it runs timer is null and
                // the timer calls in the check loop do nothing. Both arguments are the minimum
                // visible duration in whole milliseconds, for example 1.5 s gives 1500.
                timer =
                    ImpressionTimer(
                        config.minVisibleDuration.inWholeMilliseconds,
                        config.minVisibleDuration.inWholeMilliseconds,
                    )

                // Collecting the state flow keeps this job alive until it is cancelled in
                // onTimerElapsed.
                lock.state.collect {
                    when (it) {
                        ForegroundState.BACKGROUND -> pauseTracking()
                        ForegroundState.FOREGROUND -> resumeTracking()
                    }
                }
            }

        visibilityJob =
            scope.launch(dispatchers.mainDispatcher) {
                do {
                    // When checkInterval is not positive or tracking is paused, this pass neither
                    // checks the view nor touches the timer, and the loop only waits.
                    if (
                        config.checkInterval > 0.milliseconds &&
                        tracking.get()
                    ) {
                        when (checkObstruction()) {
                            CheckResult.Obstructed -> {
                                // Any obstructed check throws away the visible time gathered so
                                // far.
                                timer?.reset()
                                obstruction = ObstructionState.MissingView(ClosableState.Closed)
                            }

                            CheckResult.Visible -> {
                                timer?.tick()
                                obstruction = ObstructionState.None
                            }
                        }
                        onTimerElapsed()
                    }

                    delay(config.checkInterval)
                } while (true)
            }
    }

    fun resumeTracking() {
        logDebug { "resume()" }
        tracking.set(true)
        // Resuming also clears elapsed time, so visible time counted before a pause is discarded.
        timer?.elapsedTime = 0L
    }

    fun pauseTracking() {
        logDebug { "pause()" }
        tracking.set(false)
    }

    private fun onTimerElapsed() {
        val currentTimer = timer
        // Nothing happens until the timer exists and its elapsed time has reached its required
        // time.
        if (currentTimer != null && currentTimer.elapsedTime >= currentTimer.requiredTime) {
            logDebug { "Triggering impression callback()" }
            // The callback gets a new check, not the one that just ticked the timer, so it reports
            // the view's state at this moment.
            callback?.invoke(checkObstruction())
            timer?.elapsedTime = 0L
            // This runs inside visibilityJob, so cancelling it ends the loop at its next
            // suspension, the delay call. Cancelling timerJob stops the foreground collection.
            visibilityJob?.cancel()
            visibilityJob = null
            timerJob?.cancel()
            timerJob = null
        }
    }
}
