package com.braviria.internal

import com.braviria.internal.logger.Level
import com.braviria.internal.logger.Tag

/**
 * Log categories of the SDK. Each entry writes to CompositeLogger under its tag; messages are
 * lambdas, so they are built only when a logger is enabled.
 */
internal enum class ErrorReporter(val tag: Tag) {
    ADS(Tag.ADS),
    ADAPTER(Tag.ADAPTER),
    CORE(Tag.CORE),
    NETWORK(Tag.NETWORK),
    EVENT(Tag.EVENT),
    MODULE(Tag.MODULE);

    fun format(message: String): String = "[${Thread.currentThread().name}] $message"

    fun debug(message: () -> Any?) = write(Level.DEBUG, null, message)

    fun info(message: () -> Any?) = write(Level.INFO, null, message)

    fun warning(message: () -> Any?) = write(Level.WARNING, null, message)

    fun error(message: () -> Any?) = write(Level.ERROR, null, message)

    fun error(throwable: Throwable?, message: () -> Any?) = write(Level.ERROR, throwable, message)

    fun logError(throwable: Throwable?, message: () -> Any?) = write(Level.ERROR, throwable, message)

    fun log(message: () -> Any?) = write(Level.INFO, null, message)

    fun log(throwable: Throwable?, message: () -> Any?) = write(Level.ERROR, throwable, message)

    fun report(message: () -> Any?) = write(Level.INFO, null, message)

    fun report(throwable: Throwable?, message: () -> Any?) = write(Level.ERROR, throwable, message)

    private fun write(level: Level, throwable: Throwable?, message: () -> Any?) {
        if (!CompositeLogger.isEnabled) return
        val text = format(message().toString())
        if (throwable == null) {
            CompositeLogger.log(tag, level, text, null)
        } else {
            CompositeLogger.logError(tag, text, throwable)
        }
    }
}
