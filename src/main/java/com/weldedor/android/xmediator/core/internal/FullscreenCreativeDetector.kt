/*
 * Inspects an activity's window view tree for ad creative content and logs which ad it is
 * examining. run finds the window's root view. Then, under two separate toggles, it asks the
 * extractor to pull creative data from that view and to load HTML from it. Both steps, one or
 * neither may run.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class FullscreenCreativeDetector(
    private val activity: Activity,
    private val detector: AppLovinCreativeExtractor
) {
    suspend fun run() {
        val rootView = activity.window?.decorView?.rootView
        // If the activity has no window or decor view, nothing is extracted and only a warning is
        // logged.
        if (rootView == null) {
            XMediatorLogger.warning(AppLovinCreativeExtractor.CREATIVE_DETECTOR_TAG) {
                detector.formatMessage("No root view found")
            }
        } else {
            XMediatorLogger.info(AppLovinCreativeExtractor.CREATIVE_DETECTOR_TAG) {
                detector.formatMessage(
                    "Detecting for " + detector.adInfo.network + "-" + detector.adInfo.format +
                        ", class " + rootView.javaClass.simpleName + ", iid: " + detector.adInfo.instanceId
                )
            }
            // The toggles are checked one after the other, so when both are on, JSON extraction
            // finishes before WebView loading starts.
            if (XMediatorToggles.fullscreenCreativeDetectorJson) {
                XMediatorLogger.info(AppLovinCreativeExtractor.CREATIVE_DETECTOR_TAG) {
                    detector.formatMessage("Will detect json")
                }
                detector.extractCreativeFromView(rootView)
            }
            if (XMediatorToggles.fullscreenCreativeDetectorWebView) {
                XMediatorLogger.info(AppLovinCreativeExtractor.CREATIVE_DETECTOR_TAG) {
                    detector.formatMessage("Will detect WebView")
                }
                detector.loadHtmlFromView(rootView)
            }
        }
    }
}
