/*
 * Deletes the prefetch directory, or reports and returns if it is missing. A completed sendingJob
 * is first swapped for a new active Job, and a failed delete throws IllegalStateException.
 */
package com.braviria.internal

import kotlinx.coroutines.Job

internal class PrefetchDirCleaner(private val cache: AdCacheManager) {

    @SuppressWarnings("ExceptionRaised")
    suspend fun clean() {
        if (!cache.prefetchDir.exists()) {
            ErrorReporter.CORE.report {
                emptyDirMessage()
            }
            return
        }
        if (cache.sendingJob.isCompleted) {
            cache.sendingJob = Job()
        }
        if (!FileUtils.deleteDirectory(cache.prefetchDir)) {
            throw IllegalStateException("Couldn't clear prefetch dir.")
        }
    }

    private companion object {

        fun emptyDirMessage() = "Prefetch dir is empty."
    }
}
