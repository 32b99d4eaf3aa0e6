package com.drabenex.xmediator.core.utils.logging.service

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level

/**
 * Where XMediatorLogger sends its entries; the message is built only by a service that keeps it.
 */
internal interface LoggerService {
    suspend fun init()
    fun clear()
    fun log(timestamp: Long?, tag: Category, level: Level, message: () -> String)
}
