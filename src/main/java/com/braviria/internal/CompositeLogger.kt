package com.braviria.internal

import com.braviria.internal.logger.Logger

internal object CompositeLogger : BaseLogger() {

    /**
     * Only a console logger is registered in this list.
     */
    private val loggers = ArrayList<BaseLogger>().apply {
        add(ConsoleLogger())
    }

    /**
     * Reads as enabled when any child logger is; setting it applies the value to every child.
     */
    override var isEnabled: Boolean
        get() = loggers.any(BaseLogger::isEnabled)
        set(value) {
            loggers.forEach { it.isEnabled = value }
        }

    override fun log(
        tag: Logger.Tag,
        level: Logger.Level,
        message: String,
        timestamp: Long?,
    ) {
        synchronized(loggers) {
            loggers.forEach {
                if (it.isEnabled) {
                    it.log(tag, level, message, timestamp)
                }
            }
        }
    }

    override fun log(
        tag: Logger.Tag,
        message: String,
        throwable: Throwable?,
    ) {
        synchronized(loggers) {
            loggers.forEach {
                if (it.isEnabled) {
                    // A null throwable is logged as a plain ERROR entry with no timestamp.
                    if (throwable == null) {
                        it.log(tag, Logger.Level.ERROR, message, null)
                    } else {
                        it.log(tag, message, throwable)
                    }
                }
            }
        }
    }
}
