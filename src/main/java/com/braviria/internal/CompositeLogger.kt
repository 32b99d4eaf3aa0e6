/*
 * A logger that fans each call out to a shared list of outputs. The list starts with an Android
 * logger, and more are appended at runtime. Every read and write of the list holds the list's
 * monitor. An output added while a log call runs therefore waits until that call finishes, and
 * outputs are invoked while the lock is held.
 */
package com.braviria.internal

import com.braviria.internal.logger.Level
import com.braviria.internal.logger.Tag

internal object CompositeLogger : BaseLogger() {

    /**
     * The Android logger is always present, so the list is never empty.
     */
    private val loggers = ArrayList<BaseLogger>().apply {
        add(AndroidLogger())
    }

    /**
     * Adds an output, such as the buffer sent to the server.
     */
    operator fun invoke(logger: BaseLogger) {
        synchronized(loggers) {
            loggers.add(logger)
        }
    }

    /**
     * Reads true if at least one output is enabled. Setting it applies the value only to outputs
     * present at that moment, not to ones added later.
     */
    override var isEnabled: Boolean
        get() = synchronized(loggers) { loggers.any(BaseLogger::isEnabled) }
        set(value) {
            synchronized(loggers) { loggers.forEach { it.isEnabled = value } }
        }

    override fun log(
        tag: Tag,
        level: Level,
        message: String,
        timestamp: Long?,
    ) {
        // Outputs are called in the order they were added, and disabled ones are skipped.
        synchronized(loggers) {
            loggers.forEach {
                if (it.isEnabled) {
                    it.log(tag, level, message, timestamp)
                }
            }
        }
    }

    override fun logError(
        tag: Tag,
        message: String,
        throwable: Throwable?,
    ) {
        synchronized(loggers) {
            loggers.forEach {
                if (it.isEnabled) {
                    // When there is no throwable, this falls back to a plain ERROR-level log on
                    // that output.
                    if (throwable == null) {
                        it.log(tag, Level.ERROR, message, null)
                    } else {
                        it.logError(tag, message, throwable)
                    }
                }
            }
        }
    }
}
