/*
 * Waits for the cache manager's prefetch job and then its send job, then runs prefetchResources in
 * its own coroutine scope.
 */
package com.braviria.internal

import com.braviria.ads.AdRequest
import kotlinx.coroutines.coroutineScope

suspend fun launchPrefetch(
    request: AdRequest,
    adType: AdSource,
    cacheDirProvider: AdCacheManager,
): AdInfo? {
    cacheDirProvider.prefetchJob.await()
    cacheDirProvider.sendJob.await()
    return coroutineScope { prefetchResources(request, adType, cacheDirProvider) }
}
