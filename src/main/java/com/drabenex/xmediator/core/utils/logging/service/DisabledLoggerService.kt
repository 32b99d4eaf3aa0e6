package com.drabenex.xmediator.core.utils.logging.service

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level

/**
 * Used after a failed start: every entry is dropped.
 */
internal class DisabledLoggerService : LoggerService {
    override suspend fun init() = Unit

    override fun clear() = Unit

    override fun log(timestamp: Long?, tag: Category, level: Level, message: () -> String) = Unit
}
