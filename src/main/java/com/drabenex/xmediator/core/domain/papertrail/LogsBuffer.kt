/*
 * Collects log messages through one actor coroutine, so adds and flushes from any coroutine are
 * handled one at a time, in the order they are sent. A flush returns everything queued before it
 * and empties the buffer.
 */
package com.drabenex.xmediator.core.domain.papertrail

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor

internal class LogsBuffer(scope: CoroutineScope) {

    private val pendingLogsActor: SendChannel<LogEvent> = scope.actor {
        val pendingLogs = mutableListOf<String>()

        for (event in channel) {
            when (event) {
                is LogMessage -> pendingLogs.add(event.message)
                is FlushRequest -> {
                    // Copy before clearing, so the caller keeps a snapshot that the clear does not
                    // empty.
                    event.completable.complete(pendingLogs.toList())
                    pendingLogs.clear()
                }
            }
        }
    }

    /**
     * Queues a message to be returned by the next flush.
     */
    suspend fun addLog(message: String) {
        pendingLogsActor.send(LogMessage(message))
    }

    suspend fun getPendingLogsAndClear(): List<String> {
        val completable = CompletableDeferred<List<String>>()
        pendingLogsActor.send(FlushRequest(completable))

        // Suspends until the actor reaches this request, so any message sent earlier from this
        // coroutine is included.
        return completable.await()
    }

    sealed class LogEvent
    class LogMessage(val message: String) : LogEvent()
    class FlushRequest(val completable: CompletableDeferred<List<String>>) : LogEvent()
}
