/*
 * Gathers the shared services of the ad system, plus the jobs that signal finished prefetch and
 * send work. Extension functions add the storage directories and the prefetch and send routines,
 * each of which switches to the IO dispatcher. prefetchIfExpired and sendQueuedAds complete their
 * job in finally blocks, so waiters are released even when the work throws.
 */
package com.braviria.internal

import android.content.Context
import android.content.SharedPreferences
import java.io.File
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

internal class AdManager(
    val context: Context,
    val prefsProvider: Lazy<SharedPreferences>,
    val config: ConfigResolver,
    val eventTracker: EventTracker,
    val fileLoader: FileDownloader,
    val restClient: MessageRequestExecutor,
    val sendingQueue: MessageSendingQueue,
) {

    /**
     * Volatile so other threads see the current job; the private setter means only this class can
     * assign it.
     */
    @Volatile
    var prefetchJob: CompletableJob = Job()
        private set

    @Volatile
    var sendJob: CompletableJob = Job()
        private set

}

/**
 * Resolves braviria/prefetch on every access and creates it if missing.
 */
internal val AdManager.prefetchDirectory: File
    get() = context.getDir("braviria", Context.MODE_PRIVATE)
        .let { File(it, "prefetch") }
        .apply { if (!exists()) mkdirs() }


internal val AdManager.adsDirectory: File
    get() = context.getDir("braviria", Context.MODE_PRIVATE)
        .let { File(it, "ads") }
        .apply { if (!exists()) mkdirs() }

internal suspend fun AdManager.prefetchIfExpired() {
    try {
        val lastPrefetch = prefsProvider.value.getLong("prefetch_timestamp", 0)
        // Example: with a timeout of 3600000 ms and a last prefetch at 1000, prefetch runs once
        // the clock reaches 3601000. A missing timestamp is read as 0, so the check compares
        // against epoch start.
        if (config.prefetchTimeout + lastPrefetch <= System.currentTimeMillis()) {
            withContext(MainThread.IO_DISPATCHER) {
                // launch prefetch job
                PrefetchLauncher(this@prefetchIfExpired)()
            }
        }
    } finally {
        if (!prefetchJob.isCompleted) {
            prefetchJob.complete()
        }
    }
}

// Completes the prefetch job only when the prefetch fails
internal suspend fun AdManager.prefetchAds() {
    try {
        withContext(MainThread.IO_DISPATCHER) { AdsPrefetchTask(this@prefetchAds)() }
    } catch (e: Exception) {
        prefetchJob.complete()
        throw e
    }
}

internal suspend fun AdManager.sendQueuedAds() {
    try {
        withContext(MainThread.IO_DISPATCHER) { QueuedAdsSendTask(this@sendQueuedAds)() }
    } finally {
        sendJob.complete()
    }
}
