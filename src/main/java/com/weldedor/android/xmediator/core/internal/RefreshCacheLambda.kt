/*
 * Runs the entry's interceptor and then calls suspendCloseCompletion with the entry's descriptor
 * key, both in sequence within one suspend call.
 */
package com.weldedor.android.xmediator.core.internal

internal suspend fun RefreshCache.refreshCache(cacheEntry: CacheEntry) {
    cacheEntry.interceptor()
    suspendCloseCompletion(cacheEntry.descriptor.key)
}
