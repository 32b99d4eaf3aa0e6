package io.bidmachine.rendering.internal.detector.engagedclick

import android.os.SystemClock
import android.view.View
import android.webkit.WebView
import com.facebook.internal.d_2
import hi.CreativeClickInfo
import hi.EngagedClickInfo
import hi.EngagedClickReport
import io.bidmachine.rendering.internal.HttpRequestData
import io.bidmachine.rendering.internal.Logger2
import io.bidmachine.rendering.model.engagedclick.EngagedClickAction
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.time.Duration.Companion.milliseconds

private const val engagedClickTag = "EngagedClick"

/**
 * Detects likely user interaction ("engaged click") by comparing before/after snapshots of a WebView.
 *
 * An ambient phase measures how much the content changes on its own; a post-click change
 * is reported only if it exceeds that level.
 *
 * Supports opt-in detection mode via the threshold of [startCheckingWebViewClick]:
 * - null → always report (default behavior)
 * - 0.0  → require any detectable change
 * - 1.0  → require near-complete (high-confidence) change
 */
class EngagedClickDetector2(
    engagedClickParams: d_2,
    private val engagedClickInfo: EngagedClickInfo,
    private val phaseTimeoutMillis: Long,
) {

    private val visualDiffEngine = EngagedClickDetector(engagedClickParams)

    /**
     * SupervisorJob keeps one failing child, such as the ambient phase, from cancelling the
     * others.
     */
    private val lifecycleScope = CoroutineScope(HttpRequestData.dispatcher.ioDispatcher() + SupervisorJob())

    private val postClickDelayMillis = 50L
    private var scaleFactor = 0.0
    /**
     * This flag allows only one ambient restart per call to startCheckingWebViewClick.
     */
    private val semanticSignalPending = AtomicBoolean(false)
    private var thresholdFactor: Double = 0.0
    private var reportJob: Job? = null
    private var effectiveThreshold: Double? = null
    private var webViewRef: WeakReference<WebView>? = null

    /**
     * Entry point to start the engaged click detection process.
     *
     * Captures before/after WebView snapshots and computes the visual difference
     * between them to determine if a click was detected.
     *
     * @param webView The WebView containing the ad content to analyze
     * @param params The click parameters of the creative
     * @param threshold If null, always report (no filtering). If 0.0, require any detectable change. If 1.0, require high-confidence detection.
     */
    fun startCheckingWebViewClick(
        webView: WebView,
        params: CreativeClickInfo,
        engagedClickThreshold: Long,
        threshold: Double? = null
    ) {
        webViewRef = WeakReference(webView)
        effectiveThreshold = threshold
        semanticSignalPending.set(false)
        scaleFactor = 0.0
        thresholdFactor = 0.0

        lifecycleScope.launch {
            withContext(HttpRequestData.dispatcher.ioDispatcher()) {
                // This is launched in lifecycleScope rather than as a child of withContext, so the
                // post-click phase does not wait for it. reportJob is assigned before that phase
                // starts.
                reportJob = launchVisualDiff(webView, engagedClickThreshold)

                WebViewCheckJob(this@EngagedClickDetector2, webView, params, engagedClickThreshold).run()
            }
        }
    }

    private fun launchVisualDiff(webView: WebView, timeoutMillis: Long): Job = lifecycleScope.launch {
        AmbientPhaseJob(
            delayMs = timeoutMillis,
            owner = this@EngagedClickDetector2,
            targetView = webView
        ).run(this)
    }

    private fun notifyEngagedClick(report: EngagedClickReport) {
        engagedClickInfo.callback?.onEngagedClick(report)
    }

    private suspend fun runPostClickPhase(
        webView: WebView,
        params: CreativeClickInfo,
        timeoutMillis: Long
    ) {
        val beforePostClick = SystemClock.elapsedRealtime()

        Logger2.log(engagedClickTag, "startInteractWindow: " + params.action.key, false)
        // This is a fallback report after phaseTimeoutMillis. Only a qualifying visual change
        // cancels it, so a null first shot or a too-small change still ends in this report.
        val job = lifecycleScope.launch { EndInteractionJob(this@EngagedClickDetector2, params.action, beforePostClick).run() }
        val prevShot = visualDiffEngine.captureView(webView)

        Logger2.log(engagedClickTag, "firstShot post-click", false)

        delay(timeoutMillis.milliseconds)

        if (prevShot == null) {
            return
        }

        val afterWindowWait = SystemClock.elapsedRealtime() - beforePostClick
        val currentShot = visualDiffEngine.captureView(webView) ?: return
        val scaledDiff = visualDiffEngine.compareBitmaps(prevShot, currentShot)

        Logger2.log(engagedClickTag, "engaged $scaledDiff", false)

        // The change has to exceed what the content does on its own
        val threshold = effectiveThreshold
        if (threshold != null) {
            // Wait until the ambient phase, including a restarted one, has finished measuring
            var ambientJob = reportJob
            while (ambientJob != null && !ambientJob.isCompleted) {
                ambientJob.join()
                ambientJob = reportJob
            }
            // The fallback report may have gone out while waiting; a click is reported once
            if (job.isCompleted) return
        }
        // With no threshold, any change is reported. Otherwise the change must exceed both the
        // peak ambient change and the settle change, and must reach the threshold. For example,
        // ambient 0.2 and threshold 0.3 reject 0.25 and accept 0.3.
        if (threshold == null || (scaledDiff > max(scaleFactor, thresholdFactor) && scaledDiff >= threshold)) {
            job.cancel()
            notifyEngagedClick(
                EngagedClickReport(params.action, engagedClickInfo.requestUrl, engagedClickInfo.payload, null, null, afterWindowWait)
            )
        }
    }

    private class AmbientPhaseJob(
        private val delayMs: Long,
        private val owner: EngagedClickDetector2,
        private val targetView: View,
    ) {
        suspend fun run(scope: CoroutineScope) {
            delay(delayMs.milliseconds)

            val baseImage = owner.visualDiffEngine.captureView(targetView)
            if (baseImage == null) return

            Logger2.log(engagedClickTag, "ambient phase base Shot", false)

            // This runs alongside the sampling loop and overwrites thresholdFactor rather than
            // keeping a maximum.
            scope.launch {
                delay(50.milliseconds)
                val settledImage = owner.visualDiffEngine.captureView(targetView)
                if (settledImage != null) {
                    owner.thresholdFactor = owner.visualDiffEngine.compareBitmaps(baseImage, settledImage)
                }
            }

            var current = baseImage
            var interval = 0

            // Up to six samples are taken 250 ms apart, about 1.5 s in total. A failed capture
            // still uses up a slot.
            while (interval < 6) {
                delay(250.milliseconds)
                val next = owner.visualDiffEngine.captureView(targetView) ?: run {
                    interval++
                    continue
                }
                val diffRate = owner.visualDiffEngine.compareBitmaps(current, next)

                Logger2.log(engagedClickTag, "ambient phase computed diff=$diffRate", false)

                // A near-complete change restarts the ambient phase once
                if (diffRate >= 0.9 && owner.semanticSignalPending.compareAndSet(false, true)) {
                    Logger2.log(engagedClickTag, "ambient phase RESTARTED", false)

                    val webView = owner.webViewRef?.get()
                    if (webView != null) {
                        // reportJob is the job running this loop. Cancelling it also cancels the
                        // pending settle measurement. The following lines do not suspend, so they
                        // still run before the return.
                        owner.reportJob?.cancel()
                        owner.reportJob = null
                        // Both levels are reset so that changes measured before the restart do not
                        // raise the bar.
                        owner.scaleFactor = 0.0
                        owner.thresholdFactor = 0.0
                        owner.reportJob = owner.launchVisualDiff(webView, owner.postClickDelayMillis)
                    }

                    return
                }

                // scaleFactor keeps the largest change between consecutive samples, not the change
                // from the base shot.
                if (diffRate > owner.scaleFactor) {
                    owner.scaleFactor = diffRate
                }

                current = next
                interval++
            }
        }
    }

    private class EndInteractionJob(
        private val owner: EngagedClickDetector2,
        private val action: EngagedClickAction,
        private val startedAt: Long,
    ) {
        suspend fun run() {
            // The elapsed time is measured from the start of the post-click phase.
            delay(owner.phaseTimeoutMillis.milliseconds)
            val info = owner.engagedClickInfo
            owner.notifyEngagedClick(
                EngagedClickReport(action, info.requestUrl, info.payload, null, null, SystemClock.elapsedRealtime() - startedAt)
            )
            Logger2.log(engagedClickTag, "endInteractionWindow: " + action.key, false)
        }
    }

    private class WebViewCheckJob(
        private val owner: EngagedClickDetector2,
        private val webView: WebView,
        private val params: CreativeClickInfo,
        private val timeout: Long,
    ) {
        suspend fun run() {
            owner.runPostClickPhase(webView, params, timeout)
        }
    }
}
