/*
 * Shares the SDK's coroutine dispatchers and main-thread handler, each built lazily on first
 * access of its value. sdkDispatcher runs on one daemon thread, so its tasks execute one at a time
 * in submission order.
 */
package com.braviria.internal

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors

internal object AppExecutors {
    val mainDispatcher: Lazy<MainCoroutineDispatcher> = lazy { Dispatchers.Main }
    val defaultDispatcher: Lazy<CoroutineDispatcher> = lazy { Dispatchers.Default }

    // IO work is capped at eight parallel tasks
    @OptIn(ExperimentalCoroutinesApi::class)
    val ioDispatcher: Lazy<CoroutineDispatcher> = lazy { Dispatchers.IO.limitedParallelism(8) }
    val sdkDispatcher: Lazy<ExecutorCoroutineDispatcher> =
        lazy { Executors.newSingleThreadExecutor(::newMainThread).asCoroutineDispatcher() }

    val mainHandler: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }

    fun newMainThread(runnable: Runnable): Thread = Thread(runnable, "Braviria.Main").apply { isDaemon = true }

    fun runOnMainThread(action: () -> Unit) {
        when {
            // Runs inline when already on the main thread, so the action finishes before this
            // returns; otherwise it is posted and runs later.
            Looper.getMainLooper().thread == Thread.currentThread() -> action()
            else -> mainHandler.value.post { action() }
        }
    }
}
