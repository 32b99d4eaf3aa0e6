/*
 * Holds the dependencies and app-private folders that ad prefetching and sending share, and runs
 * each step on the IO dispatcher. checkAndPrefetch adds the configured timeout to a stored
 * prefetch timestamp and starts a prefetch only once that point has passed. Two SupervisorJobs
 * mark progress: sendingJob is completed when checkAndPrefetch ends or when sendAdsRequests fails,
 * and prefetchJob is completed when sendPrefetchRequests ends, whether or not it succeeds.
 */
package com.braviria.internal

import android.content.Context
import android.content.SharedPreferences
import java.io.File
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

internal class AdCacheManager(
    val context: Context,
    val prefsProvider: Lazy<SharedPreferences>,
    val config: AppConfig,
    val eventTracker: EventTracker,
    val fileLoader: FileDownloader,
    val restClient: MessageRequestExecutor,
    val sendingQueue: MessageSendingQueue
) {
    @Volatile
    var sendingJob: CompletableJob = SupervisorJob()

    @Volatile
    var prefetchJob: CompletableJob = SupervisorJob()

    suspend fun checkAndPrefetch() {
        try {

            // Example: a stored 1000 and a timeout of 500 give 1500, so a prefetch runs once the
            // clock reaches 1500; a missing key reads as 0.
            val prefetchTimestamp = prefsProvider.value.getLong("prefetch_timestamp", 0)
            val expirationTimestamp =
                prefetchTimestamp + config.getPrefetchTimeout()
            val isCacheExpired = expirationTimestamp <= System.currentTimeMillis()

            if (isCacheExpired) {
                withContext(AppExecutors.ioDispatcher.value) {
                    StartPrefetchCoroutine(this@AdCacheManager)()
                }
            }
        } finally {
            // This runs even if the prefetch throws, so sendingJob always ends up completed here.
            if (!sendingJob.isCompleted) {
                sendingJob.complete()
            }
        }
    }

    suspend fun sendAdsRequests(): Unit = try {
        withContext(AppExecutors.ioDispatcher.value) {
            PrefetchDirCleaner(this@AdCacheManager).clean()
        }
    } catch (e: Exception) {
        // sendingJob is completed only on failure and the error is rethrown; a successful clean
        // leaves it unchanged.
        sendingJob.complete()
        throw e
    }

    suspend fun sendPrefetchRequests(): Unit = try {
        withContext(AppExecutors.ioDispatcher.value) {
            AdsCacheLoader(this@AdCacheManager).load()
        }
    } finally {
        prefetchJob.complete()
    }

    internal val adsDir: File
        get() {
            val dir = File(context.getDir("braviria", Context.MODE_PRIVATE), "ads")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return dir
        }

    internal val prefetchDir: File
        get() {
            val dir = File(context.getDir("braviria", Context.MODE_PRIVATE), "prefetch")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return dir
        }
}
