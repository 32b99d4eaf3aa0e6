/*
 * Decides whether a banner earned a viewability impression by sampling its state on the main
 * dispatcher at a fixed interval. startTracking starts two jobs. One follows app visibility and
 * pauses or resumes sampling. The other polls the banner state and feeds elapsed time into an
 * ImpressionCounter. When the counter reaches its threshold, the callback gets a status and both
 * jobs are cancelled. start() reports BannerNotShown if tracking had begun and no impression
 * fired.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking

import com.drabenex.xmediator.core.domain.banner.AppVisibility
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.banner.BannerState
import com.drabenex.xmediator.core.domain.banner.BannerStateSource
import com.drabenex.xmediator.core.domain.banner.BannerView2
import com.drabenex.xmediator.core.domain.banner.ViewabilityConfiguration
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

internal class BannerViewabilityImpressionTracker(
    private val coroutineDispatchers: AppDispatchers,
    private val coroutineScope: CoroutineScope,
    private val viewable: BannerStateSource,
    private val config: ViewabilityConfiguration,
    private val uuid: String,
    private val appVisibilityState: AppVisibilityState,
) : ImpressionTracker {

    private var callback: ImpressionCallback? = null

    private var pollJob: Job? = null
    /**
     * Null while the banner is Hidden, so no time accumulates.
     */
    private var impressionCounter: ImpressionCounter? = null

    private var visibilityJob: Job? = null

    private var currentState: BannerState = BannerState.Hidden
    /**
     * Starts true and turns false on the first state change, so start() stays silent until a state
     * has been sampled.
     */
    private var paused: Boolean = true
    private val pausedFlag = AtomicBoolean(false)

    override fun startTracking(callback: ImpressionCallback) {
        logDebug { "start tracking [config=$config]" }
        this.callback = callback
        // Runs on the main dispatcher. HIDDEN sets pausedFlag, and the poll loop, on main too, reads it.
        visibilityJob = coroutineScope.launch(coroutineDispatchers.mainLazy.value) {
            appVisibilityState.visibilityFlow.onEach {
                when (it) {
                    AppVisibility.VISIBLE -> resume()
                    AppVisibility.HIDDEN -> pause()
                }
            }.collect()
        }
        pollJob = coroutineScope.launch(coroutineDispatchers.mainLazy.value) {
            // Waits one interval before each sample of the banner state
            while (isActive) {
                delay(config.interval)
                if (!pausedFlag.get()) {
                    val state = viewable.getStateFor(config.minVisibleArea)
                    if (state != currentState) {
                        currentState = state
                        paused = false
                        // Each state change builds a fresh counter, so time restarts from zero.
                        // For example, with time=1000 and interval=250, four Shown polls in a row
                        // give an elapsed time of 1000 and trigger the callback.
                        impressionCounter = when (state) {
                            BannerState.Shown -> ImpressionCounter(config.time, config.interval)
                            BannerState.Paused -> ImpressionCounter(config.viewErrorThreshold, config.interval)
                            BannerState.Hidden -> null
                        }
                    }
                    // The poll that creates a counter already counts one interval.
                    impressionCounter?.let { it.elapsed += it.interval }
                    checkImpressionThreshold()
                }
            }
        }
    }

    override fun stop() {
        // Hands this tracker to ImpressionTrackers.start.
        ImpressionTrackers.start(this)
    }

    fun checkImpressionThreshold() {
        val counter = impressionCounter
        if (counter != null && counter.elapsed >= counter.threshold) {
            logDebug { "Triggering impression callback()" }
            callback?.invoke(resolveImpressionState())
            // Both jobs are cancelled and pollJob becomes null, so a later start() reports no
            // BannerNotShown.
            impressionCounter?.elapsed = 0L
            pollJob?.cancel()
            pollJob = null
            visibilityJob?.cancel()
            visibilityJob = null
        }
    }

    private fun resolveImpressionState(): ImpressionStatus =
        if (viewable.getStateFor(config.minVisibleArea) == BannerState.Paused) ImpressionStatus.ImpressionRecorded
        else {
            XMediatorLogger.debug(Category.banner) {
                "($uuid) BannerViewabilityImpressionTracker: Obstructed by ${(viewable as? BannerView2)?.obstructingViewInfo}"
            }
            ImpressionStatus.ImpressionError.BannerObstructed
        }

    fun pause() {
        logDebug { "pause()" }
        pausedFlag.set(true)
        // Resetting elapsed makes accumulation start again from zero after the app becomes
        // visible.
        impressionCounter?.elapsed = 0L
    }

    fun resume() {
        logDebug { "resume()" }
        pausedFlag.set(false)
    }

    override fun start() {
        // Once an impression has fired, pollJob is null, so this check only reports tracking that
        // started but never completed.
        if (!paused && pollJob != null) {
            callback?.invoke(ImpressionStatus.ImpressionError.BannerNotShown)
        }
        impressionCounter?.elapsed = 0L
        pollJob?.cancel()
        pollJob = null
        visibilityJob?.cancel()
        visibilityJob = null
    }

    private fun logDebug(message: () -> String) {
        XMediatorLogger.debug(Category.banner) { "($uuid) BannerViewabilityImpressionTracker: ${message()}" }
    }
}
