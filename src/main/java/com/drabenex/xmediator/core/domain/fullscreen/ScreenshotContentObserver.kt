/*
 * Relays image store changes to FullscreenScreenshotDetector. Each onChange is logged at info
 * level, and each change that carries a non-null URI goes to onScreenshot, which decides whether
 * it is a screenshot; changes without a URI are only logged.
 */
package com.drabenex.xmediator.core.domain.fullscreen

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.errorTracking
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class ScreenshotContentObserver(
    private val detector: FullscreenScreenshotDetector,
    handler: Handler
) : ContentObserver(handler) {

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        XMediatorLogger.info(Category.errorTracking) { "ContentResolver: onChange: $uri selfChange: $selfChange" }
        uri?.let {
            detector.onScreenshot(uri)
        }
    }

}
