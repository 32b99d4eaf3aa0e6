/*
 * Handles cache requests by only logging a debug message. The request is ignored, and nothing is
 * cached or started.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class DisabledCappingRequestHandler : CacheRequestHandler {
    override suspend fun handleCacheRequest(request: ItemsWithTimeout) {
        XMediatorLogger.debug { Companion.disabledMessage() }
    }

    companion object {
        private fun disabledMessage(): String = "Won't initialize capping service. Toggle is disabled."
    }
}
