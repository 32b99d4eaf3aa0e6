/*
 * Deletes the cache directory for one target id on the IO dispatcher. Any exception is passed to
 * the ADS error reporter and is not thrown to the caller.
 */
package com.braviria.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.cacheWriteCoroutine(
    owner: AdsCenterScope,
    targetId: String,
) {
    try {
        val repository = owner.repository
        withContext(AppExecutors.ioDispatcher.value) {
            repository.deleteCacheDirAction(targetId)
        }
    } catch (e: Exception) {
        ErrorReporter.ADS.report(e) {
            "Clearing cache was failed, block: $targetId."
        }
    }
}
