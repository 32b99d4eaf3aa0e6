/*
 * Waits for the cache manager's sending and prefetch jobs to finish, then runs the caching
 * pipeline in a child scope and returns the cached ad.
 */
package com.braviria.internal

import com.braviria.ads.AdRequest
import kotlinx.coroutines.coroutineScope

internal class AdPrefetchStarter(private val cacheManager: AdCacheManager, private val adSource: AdSource, private val request: AdRequest?) {
    suspend fun start(): BidData {
        cacheManager.sendingJob.join()
        cacheManager.prefetchJob.join()
        return coroutineScope { AdCacheInitializer(request, adSource, cacheManager).initialize(this) }
    }
}
