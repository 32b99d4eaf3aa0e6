package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope

// Coroutine body that syncs the cache for the id of the given request.
internal fun CacheSyncLauncher.syncCacheBlock(request: AdRequestInfo): suspend CoroutineScope.() -> Unit = {
    (cacheSync as FillAdAction).syncCache(request.id)
}

/**
 * syncCacheBlock requires cacheSync to be a FillAdAction, or its cast throws.
 */
suspend fun FillAdAction.syncCache(
    id: String
) {
    serialRunner.withSemaphore("") {
        fillCache(id)
    }
}
