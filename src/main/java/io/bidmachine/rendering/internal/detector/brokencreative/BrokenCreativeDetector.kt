/*
 * Drives periodic broken-creative checks for one ad element: start builds a screenshot detection
 * task from the configured algorithms and schedules it, and DetectionResultHandler then either
 * reschedules it through scheduleTask or marks the detector completed. The started, completed and
 * cancelled flags decide isActive, which both scheduling and result delivery consult, while lock
 * serialises start, scheduleTask and stop.
 */
package io.bidmachine.rendering.internal.detector.brokencreative

import algorithm.DetectionAlgorithm
import android.view.View
import app.animation.AdWebViewContainer
import app.animation.BrokenCreativeEvent
import io.bidmachine.rendering.internal.controller.BrokenCreativeDetectorListener
import io.bidmachine.rendering.model.BrokenCreativeAlgorithmType
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

internal class BrokenCreativeDetector(
    val adElementIndex: Int,
    val adElementName: String,
    val params: AdWebViewContainer,
    val listener: BrokenCreativeDetectorListener,
) {
    /**
     * Set at start and used as the baseline for each event's processingTimeMs.
     */
    @Volatile var startTime = 0L
    var activeTask: ScreenshotDetectionTask? = null
    /**
     * First access creates a new handler thread for this detector.
     */
    private val taskManager by lazy(DetectorTaskManagerFactory)
    private val lock = Any()
    val results = CopyOnWriteArrayList<BrokenCreativeEvent>()
    val started = AtomicBoolean(false)
    val cancelled = AtomicBoolean(false)
    val completed = AtomicBoolean(false)

    fun start(view: View) {
        if (completed.get() || cancelled.get()) return
        synchronized(lock) {
            // Only one caller can flip started, so concurrent or repeated starts build a single
            // task.
            if (!started.compareAndSet(false, true)) return
            val detectionAlgorithms = params.algorithms
                .map {
                    when (it.type) {
                        BrokenCreativeAlgorithmType.BlurBackground -> DetectionAlgorithm(it, 1)
                        BrokenCreativeAlgorithmType.CompareColors -> DetectionAlgorithm(it, 0)
                        BrokenCreativeAlgorithmType.HighlightBlocksEdges -> DetectionAlgorithm(it, 2)
                    }
                }
            if (detectionAlgorithms.isEmpty()) return

            startTime = System.currentTimeMillis()
            activeTask = ScreenshotDetectionTask(
                view = view,
                handler = taskManager.scheduler,
                scale = params.scale,
                algorithms = ArrayList(detectionAlgorithms),
                callback = DetectionResultHandler(this),
            )
            scheduleTask()
        }
    }

    fun isActive() = started.get() && !completed.get() && !cancelled.get()

    fun scheduleTask() = synchronized(lock) {
        synchronized(lock) { activeTask?.let { taskManager.cancel(it) } }
        if (isActive()) activeTask?.let { taskManager.schedule(it, params.delayMs) }
    }

    /**
     * Clearing started makes isActive false, so results still in flight are ignored, and lets
     * start run again unless completed or cancelled.
     */
    fun stop() = synchronized(lock) {
        started.set(false)
        synchronized(lock) { activeTask?.let { taskManager.cancel(it) } }
        activeTask = null
    }
}
