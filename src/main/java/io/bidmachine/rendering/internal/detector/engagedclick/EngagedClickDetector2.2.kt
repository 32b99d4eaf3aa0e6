/*
 * Detects engaged clicks on a WebView creative and sends each one as an EngagedClickReport to the
 * tracking object taken from params. A creative click on a playable-type profile starts a
 * post-click phase that captures frames from the stored WebView through EngagedClickDetector and
 * compares them. It reports VISUAL_DIFF only when the largest difference clears both limits.
 * Separately, scheduleSemanticReport sends a report for a given action after a fixed delay. Every
 * coroutine runs on the main dispatcher under a SupervisorJob, so one failing job does not cancel
 * the others.
 */
package io.bidmachine.rendering.internal.detector.engagedclick

import android.os.SystemClock
import android.view.View
import android.webkit.WebView
import clickdetection.CreativeClickInfo
import clickdetection.EngagedClickInfo
import clickdetection.EngagedClickReport
import com.facebook.internal.d_2
import io.bidmachine.EngagedClickTrackingObjectImpl
import io.bidmachine.rendering.internal.Logger2
import io.bidmachine.rendering.model.engagedclick.CreativeProfile
import io.bidmachine.rendering.model.engagedclick.EngagedClickAction
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class EngagedClickDetector2(
    val params: d_2,
) {

    /**
     * The cast happens once, at construction. If params.d is another type, it throws
     * ClassCastException and the detector is never built.
     */
    private var engagedClickInfo: EngagedClickInfo = params.d as EngagedClickInfo
    /**
     * Held weakly so the detector does not keep the WebView alive. onCreativeClick does nothing
     * while this is unset or already cleared.
     */
    private var webViewRef: WeakReference<WebView>? = null
    private val visualDiffEngine = EngagedClickDetector(params)

    private var reportJob: Job? = null
    private var clickJob: Job? = null

    private var reported = false

    /**
     * Non-positive values fall back to the default. For example, 0 gives 2,500 ms and 4,000 gives
     * 4,000 ms.
     */
    private val phaseTimeoutMillis: Long = params.a.takeIf { it > 0L } ?: 2_500L
    private val semanticJobs = mutableListOf<Job>()

    private var scaleFactor = 0.0
    private var thresholdFactor = 0.0

    // --- Coroutine scope ---
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val clickPending = AtomicBoolean(false)
    private val semanticPending = AtomicBoolean(false)

    /**
     * The reference is stored inside a coroutine on Main.immediate. Called on the main thread, it
     * is set before launch returns. Called from another thread, a click that arrives first finds
     * no view.
     */
    fun launchVisualDiff(view: WebView, startTime: Long): Job =
        scope.launch {
            webViewRef = WeakReference(view)
        }

    fun reportEngagedClick(report: EngagedClickReport) {
        Logger2.log(TAG, "reportEngagedClick: $report", false)
        // A null tracking object silently drops the report. An object of another type makes the
        // cast throw.
        val trackingObject = params.e as EngagedClickTrackingObjectImpl?
        trackingObject?.reportEngagedClick(report)
    }

    fun scheduleSemanticReport(action: EngagedClickAction) {
        Logger2.log(TAG, "scheduleSemanticReport: ${action.key}", false)
        val detectedAt = SystemClock.elapsedRealtime()
        // Finished jobs are pruned only here, when the next report is scheduled.
        semanticJobs.removeAll { it.isCompleted || it.isCancelled }
        semanticJobs.add(
            scope.launch {
                delay(phaseTimeoutMillis)
                reportEngagedClick(
                    EngagedClickReport(
                        action = action,
                        profile = engagedClickInfo.profile,
                        source = engagedClickInfo.source,
                        diff = null,
                        threshold = null,
                        detectedTimeMillis = SystemClock.elapsedRealtime() - detectedAt
                    )
                )
            }
        )
    }

    private suspend fun runPostClickPhase(
        view: View,
        info: CreativeClickInfo,
        detectedAt: Long,
    ) {
        val thresholdFactor: Double
        val maxDiff: Double
        // Both factors are copied before the first suspension, so the whole run uses one
        // consistent pair of values.
        val scale = scaleFactor
        val ambientThreshold = this.thresholdFactor
        // This chooses the sampling path. For example, baseValue 0.5 with scale 3 gives 1.5 > 1,
        // so the short two-frame path runs.
        val scaled = info.baseValue * scale > 1.0
        delay(100.milliseconds)

        // A failed capture ends the phase without a report. Because reported stays false, a later
        // click can try again.
        val initialBitmap = visualDiffEngine.captureView(view) ?: return

        if (!scaled) {
            var previousBitmap = initialBitmap
            var currentMaxDiff = 0.0

            // Four captures are compared in consecutive pairs. A failed capture is skipped, and
            // the next comparison uses the last good frame. If every capture fails, maxDiff stays
            // 0.
            repeat(3) {
                delay(250.milliseconds)
                val currentBitmap = visualDiffEngine.captureView(view)
                if (currentBitmap != null) {
                    val diff = visualDiffEngine.compareBitmaps(previousBitmap, currentBitmap)
                    Logger2.log(TAG, "postClick phase computed diff=$diff", false)
                    if (diff > currentMaxDiff) currentMaxDiff = diff
                    previousBitmap = currentBitmap
                }
            }
            maxDiff = currentMaxDiff
            thresholdFactor = scale
        } else {
            delay(50.milliseconds)
            val secondBitmap = visualDiffEngine.captureView(view) ?: return
            maxDiff = visualDiffEngine.compareBitmaps(initialBitmap, secondBitmap)
            thresholdFactor = ambientThreshold
        }

        Logger2.log(TAG, "postClick Phase finished. diff=$maxDiff", false)

        // Both limits must hold. For example, maxDiff 0.3, minValue 0.1, baseValue 0.2 and factor
        // 1.0 give 0.3 ≥ 0.1 and 0.3 ≥ 0.2, so the click is reported.
        if (maxDiff >= info.minValue && maxDiff >= info.baseValue * thresholdFactor) {
            Logger2.log(TAG, "EngagedClick reported", false)
            // The flag is never cleared, so after one visual report every later click is ignored.
            reported = true
            reportEngagedClick(
                EngagedClickReport(
                    action = EngagedClickAction.VISUAL_DIFF,
                    profile = engagedClickInfo.profile,
                    source = engagedClickInfo.source,
                    diff = maxDiff,
                    threshold = thresholdFactor,
                    detectedTimeMillis = SystemClock.elapsedRealtime() - detectedAt
                )
            )
        }
    }

    fun onCreativeClick() {
        // Without click info, the method returns before logging anything.
        val info = (params.c as CreativeClickInfo?) ?: return

        Logger2.log(TAG, "Creative clicked", false)

        if (engagedClickInfo.profile !in PLAYABLE_PROFILES) return

        if (reported) {
            Logger2.log(TAG, "Visual path already reported in this phase, input ignored", false)
            return
        }

        // Clicks during a running phase are dropped, not queued.
        if (clickJob?.isActive == true) return

        val view = webViewRef?.get() ?: return
        // Taken at the click, so the reported time includes the initial 100 ms delay and all
        // sampling.
        val detectedAt = SystemClock.elapsedRealtime()

        clickJob = scope.launch { runPostClickPhase(view, info, detectedAt) }
    }

    companion object {
        private const val TAG = "EngagedClick"

        private val PLAYABLE_PROFILES: List<CreativeProfile> = listOf(
            CreativeProfile.PLAYABLE,
            CreativeProfile.LIKELY_PLAYABLE,
            CreativeProfile.INTERACTIVE_HTML
        )
    }
}
