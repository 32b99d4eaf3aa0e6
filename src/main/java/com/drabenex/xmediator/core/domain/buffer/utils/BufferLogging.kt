package com.drabenex.xmediator.core.domain.buffer.utils

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * The load path's log lines.
 */
internal object BufferLogging {
    private val category = Category("BUFFER")

    fun log(message: () -> String) = XMediatorLogger.info(category, message)
}
