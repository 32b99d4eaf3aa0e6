package com.weldedor.android.xmediator.core.internal

/**
 * Passes the given payload to the fallback cache's disk cache.
 */
internal suspend fun sendPayload(cache: InitFallbackCache, payload: InitResponse3) {
    // Suspends until the save finishes. Any exception from the save reaches the caller.
    cache.diskCache.save(payload)
}
