/*
 * One buffered log entry; the message stays a lambda, so its string is produced only when it is
 * needed.
 */
package com.drabenex.xmediator.core.utils.logging.loggers

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level

class CachedLog(
    val timestamp: Long,
    val category: Category,
    val level: Level,
    val message: () -> String,
)
