/*
 * Logs a banner lifecycle failure as an error under the banner category, with the throwable's
 * string form in the message.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class BannerLifecycleErrorHandler(private val error: Throwable) {
    operator fun invoke() {
        XMediatorLogger.error(Category.bannerLogTag) { errorMessage(error) }
    }

    companion object {
        private fun errorMessage(error: Throwable): String = "Banner lifecycle handler error: $error"
    }
}
