/*
 * Serves as the logger service before initialization: init does nothing, and each log and clear
 * call is passed to a CacheLogger, which never receives the timestamp argument.
 */
package com.drabenex.xmediator.core.utils.logging.service

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.logging.loggers.CacheLogger

internal class NotInitializedLoggerService(
    val cacheLogger: CacheLogger = CacheLogger(),
) : LoggerService {
    override suspend fun init() {
        // no-op
    }

    override fun clear() {
        cacheLogger.clear()
    }

    /**
     * The timestamp parameter is accepted for the interface but dropped, because CacheLogger.log
     * takes only tag, level and message.
     */
    override fun log(timestamp: Long?, tag: Category, level: Level, message: () -> String) {
        cacheLogger.log(tag, level, message)
    }
}
