package com.braviria.internal

import java.io.Closeable
import java.util.concurrent.TimeUnit

/**
 * Runs [job] on a dedicated worker thread that can be woken up or stopped
 * @property job to be executed by the worker thread
 * @property delayUnit time unit of the worker's waiting delay
 */
class RemoteLoggerScheduler(
    private val job: Runnable,
    private val delayUnit: TimeUnit
) : Closeable {

    /**
     * Volatile because wakeUp reads it without holding the monitor.
     */
    @Volatile
    private var worker: RemoteLoggerThread? = null

    /**
     * Attempts to trigger new job execution
     */
    fun wakeUp() {
        worker?.let {
            try {
                it.signal()
            } catch (e: Exception) {
                ErrorReporter.CORE.report(e, SignalFailedMessage())
            }
        }
    }

    /**
     * Starts a new thread with the [RemoteLoggerScheduler.job]
     */
    fun start() {
        // Double-checked: the outer check skips locking once a worker exists, and the inner check
        // stops two concurrent callers from starting two threads.
        if (worker == null) {
            synchronized(this) {
                if (worker == null) {
                    worker = RemoteLoggerThread(job, delayUnit).also {
                        it.start()
                    }
                }
            }
        }
    }

    /**
     * Stops the worker thread
     */
    @Synchronized
    fun stop() {
        worker?.let {
            // The flag is set before signalling, and wakeUp stops signalling once it is set.
            try {
                it.terminate()
            } catch (e: Exception) {
                ErrorReporter.CORE.report(e, TerminateFailedMessage())
            }
        }
        // Cleared even if signalling failed, so a later start creates a fresh thread.
        worker = null
    }

    override fun close() {
        stop()
    }
}
