/*
 * Writes a debug log line in the banner lifecycle category each time a visibility change is passed
 * in.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
     * Logs a visibility change received by the banner lifecycle handler.
     */
    internal class BannerVisibilityLogger {
        suspend operator fun invoke(isVisible: Boolean) {
            XMediatorLogger.debug(Category.bannerLifecycle) { bannerVisibilityMessage(isVisible) }
        }

        companion object {
            /**
             * Callable without an instance; for true it returns "Banner lifecycle handler -
             * Received visibility change: true".
             */
            internal fun bannerVisibilityMessage(isVisible: Boolean): String =
                "Banner lifecycle handler - Received visibility change: ${isVisible}"
        }
    }
