/*
 * Decides whether a banner impression ends up Viewable, Obstructed or Cancelled. setListener
 * stores the listener and launches two coroutines. One is a timer loop on the IO dispatcher that
 * adds up unpaused time until it reaches the threshold. The other is a single viewability check on
 * the main dispatcher that pauses or resumes both the timer and the callback. When the threshold
 * is reached, a fresh check picks the result, and cancelJobs marks the tracker finished and stops
 * both jobs.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class BannerViewabilityImpressionTracker(
    private val dispatchers: CoroutineDispatchers,
    private val scope: CoroutineScope,
    private val viewabilityChecker: ObstructionChecker,
    private val config: ViewabilityConfiguration,
    private val tag: String,
    private val callback: BannerTrackerCallback
) : ImpressionTracker {

    private fun logDebug(message: () -> String) {
        XMediatorLogger.debug(Category.banner) { "($tag) BannerViewabilityImpressionTracker: ${message()}" }
    }

    private var state = TrackerState.Created
    private var onImpression: ((ImpressionResult) -> Unit)? = null
    private var pollingJob: Job? = null
    private var impressionJob: Job? = null
    private val paused = AtomicBoolean(false)
    private var viewabilityState: ViewabilityState = ViewabilityState.Default
    private var timer: ImpressionTimer? = null
    /**
     * Cleared once the viewability check coroutine begins, so start() can tell whether a check has
     * run.
     */
    private var initialized = true

    override fun setListener(listener: (ImpressionResult) -> Unit) {
        logDebug { "start tracking [config=$config]" }
        onImpression = listener
        timer = ImpressionTimer(config.time, config.interval)

        impressionJob = scope.launch(dispatchers.ioLazy.value) {
            // The local copy lets the mutable field be smart-cast; a null timer ends the job
            // without notifying.
            val currentTimer = timer ?: return@launch
            // Time only counts while the banner is not paused
            while (currentTimer.elapsed < currentTimer.threshold) {
                val remaining = currentTimer.threshold - currentTimer.elapsed
                delay(remaining)
                // A wait that ends while paused adds nothing, so the loop waits the full remainder
                // again. With threshold 1000 and elapsed 0, one unpaused wait adds 1000 and ends
                // the loop.
                if (!paused.get()) {
                    currentTimer.elapsed += remaining
                }
            }
            notifyImpressionIfVisible()
        }

        pollingJob = scope.launch(dispatchers.mainLazy.value) {
            initialized = false
            viewabilityState = (viewabilityChecker as ViewabilityTrackingView).checkViewability(config.minVisibleArea)
            // A visible banner unpauses the timer; any other state pauses it and zeroes elapsed
            // time, and the callback is told the same.
            if (viewabilityState == ViewabilityState.Visible) {
                resume()
                callback.resume()
            } else {
                pause()
                callback.pause()
            }
        }
    }

    /**
     * Stays true until cancelJobs runs, whether after an impression or through start().
     */
    override fun isActive(): Boolean = state != TrackerState.Finished

    override fun start() {
        // Tracking that already ran a viewability check reports a cancelled impression
        if (!initialized && pollingJob != null) {
            onImpression?.invoke(ImpressionResult.Cancelled)
        }
        // Cancelling always follows, so start() ends tracking even when no Cancelled result is
        // sent.
        cancelJobs()
    }

    private fun notifyImpressionIfVisible() {
        val currentTimer = timer
        // The threshold check keeps a timer that cancelJobs has zeroed from producing a result
        // after its loop exited.
        if (currentTimer != null && currentTimer.elapsed >= currentTimer.threshold) {
            logDebug { "Triggering impression callback()" }
            onImpression?.invoke(resolveImpressionResult())
            cancelJobs()
        }
    }

    /**
     * Checks viewability again at call time instead of reading viewabilityState.
     */
    private fun resolveImpressionResult(): ImpressionResult {
        if ((viewabilityChecker as ViewabilityTrackingView).checkViewability(config.minVisibleArea) == ViewabilityState.Visible) {
            return ImpressionResult.Viewable
        }
        XMediatorLogger.debug(Category.banner) {
            "($tag) BannerViewabilityImpressionTracker: Obstructed by ${(viewabilityChecker as? ViewabilityTrackingView)?.obstructingViewInfo}"
        }
        return ImpressionResult.Obstructed
    }

    private fun pause() {
        logDebug { "pause()" }
        paused.set(true)
        // Visible time must be continuous: a banner paused at 800 of 1000 starts over from 0.
        timer?.elapsed = 0L
    }

    private fun resume() {
        logDebug { "resume()" }
        paused.set(false)
    }

    private fun cancelJobs() {
        // Marking the tracker finished first makes isActive() false even before the jobs stop.
        state = TrackerState.Finished
        timer?.elapsed = 0L
        pollingJob?.cancel()
        pollingJob = null
        impressionJob?.cancel()
        impressionJob = null
    }
}
