/*
 * Resolves a waterfall config for a placement from the cache first. Only on a cache miss, with the
 * CDN fallback toggle on, does it fetch by ad type from the config repository. Otherwise a miss
 * yields null.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class WaterfallCircuitBreaker(
    private val cache: WaterfallCache,
    private val cdnFallback: ConfigRepository,
) {
    suspend fun getWaterfall(placementId: String, adType: String): RequestConfig? {
        XMediatorLogger.info(TAG, ::cacheLookupLogMessage)
        // The cache is keyed by placement id alone; adType is used only for the CDN fetch.
        return cache.loadWaterfall(placementId) ?: run {
            // Because run is inline, this return exits getWaterfall with null, skipping the CDN
            // call.
            if (!XMediatorToggles.isCdnFallbackEnabled) return null
            XMediatorLogger.info(TAG, ::cacheMissLogMessage)
            cdnFallback.fetchFromCdn(adType)
        }
    }

    private companion object {
        val TAG = Category("CIRCUIT-BREAKER")

        fun cacheLookupLogMessage(): String {
            return "Global CB - Retrieving waterfall from cache"
        }

        fun cacheMissLogMessage(): String {
            return "Global CB - Cache miss, returning CDN fallback waterfall"
        }
    }
}
