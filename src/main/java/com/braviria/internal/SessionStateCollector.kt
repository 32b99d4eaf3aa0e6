/*
 * Handles session lifecycle events. STOPPED flushes the enabled remote logger, saves the session
 * and pauses the sending queue with a timestamp. STARTED may track a session start, restores the
 * session, makes sure the queue's worker is running and unpauses it.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class SessionStateCollector(
    private val sdk: BraviriaSdk,
) : FlowCollector<SessionEvent> {
    override suspend fun emit(value: SessionEvent) {
        when (value) {
            SessionEvent.STOPPED -> {
                val remoteLogger = sdk.remoteLogger
                if (remoteLogger.enabled == true) {
                    remoteLogger.flush()
                }
                sdk.sessionManager.saveSession()
                val sendingQueue = sdk.sendingQueue
                sendingQueue.paused = true
                sendingQueue.pausedAt = System.currentTimeMillis()
            }

            SessionEvent.STARTED -> {
                val sessionManager = sdk.sessionManager
                // "session_start" is tracked on the first start, when getAndSet returns false, or
                // later when expireSessionIfIdle returns true. Because of short-circuiting,
                // expireSessionIfIdle runs only on later starts.
                if (!sessionManager.started.getAndSet(true) || sessionManager.expireSessionIfIdle()) {
                    sessionManager.eventTracker.trackEvent(AnalyticsEvent("session_start"))
                }
                sessionManager.restoreSession()
                val sendingQueue = sdk.sendingQueue
                // Start the worker thread only once.
                if (!sendingQueue.workerThread.isAlive) {
                    // Checking isAlive again under the lock means two concurrent STARTED events
                    // cannot both call start, since Thread.start throws
                    // IllegalThreadStateException on a thread that was already started.
                    synchronized(sendingQueue.workerThread) {
                        if (!sendingQueue.workerThread.isAlive) {
                            sendingQueue.workerThread.start()
                        }
                    }
                }
                sendingQueue.paused = false
                sendingQueue.pausedAt = 0L
            }
        }
    }
}
