/*
 * Holds formatted log lines in memory and sends them in batches. Log calls append lines, and flush
 * empties the list and queues one debug action on sendingQueue. Every access to the list is
 * synchronized on the list. While enabled is null, the list is capped at 250 by dropping the
 * oldest line. Once enabled is true, reaching 250 wakes flushTimer, whose Runnable calls flush.
 */
package com.braviria.internal

import android.util.Log
import com.braviria.internal.logger.Level
import com.braviria.internal.logger.Tag
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

internal class LogBuffer(
    private val sendingQueue: MessageSendingQueue,
): BaseLogger(), DiHost {
    override val di get() = ComponentAccessor.getComponent()

    val buffer = mutableListOf<LogRecord2>()
    val flushTimer = RemoteLoggerScheduler(
        Runnable { flush() },
        TimeUnit.MINUTES,
    )

    @Volatile
    var enabled: Boolean? = null

    /**
     * Counts as enabled unless enabled is explicitly false.
     */
    override var isEnabled: Boolean
        get() = enabled == null || enabled == true
        // Writes are ignored
        set(_) {}

    override fun log(
        tag: Tag,
        level: Level,
        message: String,
        timestamp: Long?,
    ) {
        // Messages containing "/debug" are never buffered. A null timestamp becomes the current
        // time.
        if ("/debug" !in message) addEntry(
            message = "[$tag] $level $message",
            timestamp = timestamp ?: System.currentTimeMillis(),
        )
    }

    override fun logError(
        tag: Tag,
        message: String,
        throwable: Throwable?,
    ) {
        if ("/debug" !in message) {
            val timestamp = System.currentTimeMillis()
            val stackTrace = Log.getStackTraceString(throwable)

            addEntry(
                "[$tag] ${Level.ERROR} $message :stacktrace[$stackTrace]",
                timestamp,
            )
        }
    }

    fun flush() {
        // Copying and clearing under the lock lets the send run outside it, so each line is sent
        // at most once.
        val entries = synchronized(buffer) {
            val copy = buffer.toList()
            buffer.clear()
            copy
        }
        if (entries.isNotEmpty()) {
            val action = RequestBuilders.createDebugAction(entries)
            sendingQueue.launch { sendingQueue.addMessage(action) }
        }
    }

    fun addEntry(message: String, timestamp: Long) {
        synchronized(buffer) {
            // Until [enabled] is decided only the newest entries are kept
            if (buffer.size >= 250 && enabled == null) {
                buffer.removeFirst()
            }
            
            buffer.add(LogRecord2(message = message, timestamp = timestamp))

            when {
                buffer.size >= 250 && enabled == true -> flushTimer.wakeUp()
            }
        }
    }
}
