/*
 * Hands out coroutine dispatchers, each backed by its own new single-thread executor whose one
 * thread is a daemon named Braviria.Main, so tasks sent to one dispatcher run one at a time in
 * order.
 */
package com.braviria.internal

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

internal object CoroutineDispatcherProvider : () -> ExecutorCoroutineDispatcher {
    fun createExecutorDispatcher(): ExecutorCoroutineDispatcher {
        val executor = Executors.newSingleThreadExecutor(DefaultThreadFactory())
        return executor.asCoroutineDispatcher()
    }

    override fun invoke(): ExecutorCoroutineDispatcher = createExecutorDispatcher()

    private fun DefaultThreadFactory(): ThreadFactory = object : ThreadFactory {
        override fun newThread(runnable: Runnable): Thread = Thread(runnable, "Braviria.Main").apply {
            // A daemon thread does not stop the JVM from exiting while it is still running.
            isDaemon = true
        }
    }
}
