/*
 * Runs one initialization pass: it resolves the stored fallback first when that toggle is on,
 * initializes with error tracking and builds the configuration. It caches the raw DTO only when no
 * fallback was used and the write toggle is on, then passes the user context to any connectivity
 * monitor.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles

class CacheInitLambda(
    private val initializer: InitRetryHandler,
    private val request: InitializationRequest
) {
    suspend operator fun invoke(): InitResponse2 {
        if (XMediatorToggles.isCleanInitCacheEnabled()) {
            initializer.fallbackInit.resolveInitFallback()
        }
        val resolved = initializer.initWithErrorTracking(request)
        val response = resolved.dto.toConfiguration(resolved.fallbackStrategy)
        if (resolved.fallbackStrategy == FallbackStrategy.NONE && XMediatorToggles.isInitFallbackWriteEnabled()) {
            initializer.fallbackInit.sendToCache(resolved.dto)
        }
        initializer.connectivityMonitor?.updateUserContext(
            dtoUserContext = resolved.dto.getUserContext()?.toModel()
        )
        return response
    }
}
