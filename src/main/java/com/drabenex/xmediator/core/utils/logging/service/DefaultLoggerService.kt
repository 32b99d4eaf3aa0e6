package com.drabenex.xmediator.core.utils.logging.service

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.logging.Logger
import com.drabenex.xmediator.core.utils.logging.config.LoggersConfiguration
import com.drabenex.xmediator.core.utils.logging.loggers.LocalLogger

/**
 * Sends each entry to the loggers the configuration turns on; the message is built only when one
 * is on.
 */
internal class DefaultLoggerService(
    private val enableXMediatorLogs: Boolean,
    private val enableAdnetworkLogs: Boolean,
    private val loggersConfiguration: LoggersConfiguration,
) : LoggerService {

    private val loggers: List<Logger> = listOfNotNull(
        loggersConfiguration.local?.let { LocalLogger(it, LogsFormatterService()) },
    )

    override suspend fun init() {
        loggers.forEach { it.init() }
    }

    override fun clear() {
        loggers.forEach { it.cancel() }
    }

    override fun log(timestamp: Long?, tag: Category, level: Level, message: () -> String) {
        if (loggers.isEmpty()) return
        val text = message()
        loggers.forEach { it.log(timestamp, tag, level, text) }
    }
}
