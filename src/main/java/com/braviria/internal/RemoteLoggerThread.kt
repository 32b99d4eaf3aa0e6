/*
 * Runs a logging job repeatedly on its own thread: after an initial wait, then after a wait
 * following each run, with any wait cut short when another thread signals. Terminating sets a flag
 * and wakes the thread so the loop ends.
 */
package com.braviria.internal

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class RemoteLoggerThread(target: Runnable, private val timeUnit: TimeUnit) : Thread(target, "RemoteLoggerScheduler") {
    private val initialTimeout = 3L
    private val timeout = 3L
    private val terminated = AtomicBoolean(false)
    private val signaled = AtomicBoolean(false)
    private val lock = ReentrantLock()
    private val condition = lock.newCondition()

    fun signal() {
        if (terminated.get()) return
        try {
            // A held lock means the job is running now; waiting for it could deadlock with a logger
            // that holds the log buffer while it signals.
            if (!lock.tryLock()) return
            condition.signal()
            lock.unlock()
        } catch (e: Exception) {
            ErrorReporter.CORE.report(e) { "JobThread signal failed" }
        }
    }

    fun terminate() {
        terminated.set(true)
        try {
            lock.withLock { condition.signal() }
        } catch (e: Exception) {
            ErrorReporter.CORE.report(e) { "JobThread terminate failed" }
        }
    }

    override fun run() {
        while (!terminated.get()) {
            lock.withLock {
                try {
                    // The flag is never cleared, so only the first pass waits before running the
                    // job; with TimeUnit.SECONDS that is up to 3 s, then up to 3 s between runs.
                    if (signaled.compareAndSet(false, true)) condition.await(initialTimeout, timeUnit)
                    super.run()
                    condition.await(timeout, timeUnit)
                } catch (e: InterruptedException) {
                    // An interrupt still runs the job once more before the loop rechecks
                    // termination.
                    super.run()
                }
            }
        }
    }
}
