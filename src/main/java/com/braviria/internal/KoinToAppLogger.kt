/*
 * Routes Koin's log output into ErrorReporter.CORE, with DEBUG as the logger's threshold.
 */
package com.braviria.internal

import org.koin.core.logger.Level
import org.koin.core.logger.Logger

internal class KoinToAppLogger: Logger(Level.DEBUG) {

    override fun display(level: Level, msg: String) {
        val logEvent = DebugLogMessage(msg)
        // INFO maps to info, ERROR to error, and NONE to report with no throwable; any other
        // level, such as WARNING, goes to debug.
        when (level) {
            Level.INFO -> ErrorReporter.CORE.info(LogMessage(msg))
            Level.ERROR -> ErrorReporter.CORE.error(logEvent)
            Level.NONE -> ErrorReporter.CORE.report(null, logEvent)
            else -> ErrorReporter.CORE.debug(logEvent)
        }
    }

}
