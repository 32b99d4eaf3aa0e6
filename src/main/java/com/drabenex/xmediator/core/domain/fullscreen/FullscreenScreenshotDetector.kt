/*
 * Watches the shared image store while a fullscreen ad is shown, and logs an error describing that
 * ad when a new image looks like a screenshot. start registers a ScreenshotContentObserver, stores
 * a FullscreenScreenshotReport and starts tracking app visibility. The observer calls
 * onScreenshot, which ignores events while the app is in the background; otherwise it logs and
 * calls stop. stop unregisters the observer and clears the report, so start must run again to
 * resume.
 */
package com.drabenex.xmediator.core.domain.fullscreen

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.drabenex.xmediator.core.domain.banner.AppVisibility
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.errorTracking
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class FullscreenScreenshotDetector(
    context: Activity,
    private val appVisibilityState: AppVisibilityState,
) {

    private val appContext = context.applicationContext
    private var screenshotObserver: ScreenshotContentObserver? = null
    private var report: FullscreenScreenshotReport? = null
    private var job: Job? = null
    private var isInBackground = false
    private val scope = CoroutineScope(AppDispatchers().cacheLazy.value)
    fun start(placementId: String, adType: AdType, loadResult: InternalLoadResult) {
        XMediatorLogger.debug(Category.errorTracking) { "FullscreenScreenshotDetector: Registering content observer" }

        // An existing observer is reused, so repeated start calls never register twice; true also
        // reports changes under descendant URIs, and the main-looper Handler delivers onChange on
        // the main thread.
        screenshotObserver = screenshotObserver
            ?: ScreenshotContentObserver(this, Handler(Looper.getMainLooper())).apply {
                appContext.contentResolver.registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    true,
                    this
                )
            }
        report = FullscreenScreenshotReport(placementId, adType, loadResult)
        // Cancels the previous collector so at most one job updates isInBackground.
        job?.cancel()
        job = scope.launch { appVisibilityState.visibilityFlow.collect { isInBackground = it == AppVisibility.Background } }
    }

    fun stop() {
        XMediatorLogger.debug(Category.errorTracking) { "FullscreenScreenshotDetector: UnRegistering content observer" }
        screenshotObserver?.also {
            appContext.contentResolver.unregisterContentObserver(it)
        }
        screenshotObserver = null
        report = null
        job?.cancel()
    }

    fun onScreenshot(uri: Uri) {
        val path = uri.path.toString()
        // While the app is backgrounded, a change is dropped without logging or stopping.
        if (isInBackground) {
            return
        }
        // A path such as /external/images/media/42, from a plain MediaStore item URI, matches the
        // third test even without the word screenshot.
        if (uri.lastPathSegment?.contains("screenshot", ignoreCase = true) == true ||
            path.contains("screenshot", ignoreCase = true) ||
            path.contains("/external/images/media/", ignoreCase = true)
        ) {
            XMediatorLogger.error(Category.errorTracking) {
                "Screenshot taken during ad presentation: ${report?.screenshotTakenMessage()}"
            }
            // Stopping on the first match limits logging to one error per start.
            stop()
        }
    }

}

/**
 * Produces text like "placement P, adType T, wid W, lid L"; a successful load adds iid, network
 * and ecpm, plus subnetwork and creative only when a subnetwork is set.
 */
private fun FullscreenScreenshotReport.screenshotTakenMessage(): String {
    val ecpmDetails = loadResult.findSuccess()?.let { success ->
        buildString {
            append(", iid ${success.information.instanceId}")
            append(", network ${success.information.network}")
            append(", ecpm ${success.ecpm}")
            success.subNetwork?.also { subNetwork ->
                append(", subnetwork $subNetwork")
                append(", creative ${success.creativeId}")
            }
        }
    } ?: ""

    return buildString {
        append("placement $placementId")
        append(", adType $adType")
        append(", wid ${loadResult.waterfallId}")
        append(", lid ${loadResult.adLifecycle.id}")
        append(ecpmDetails)
    }
}
