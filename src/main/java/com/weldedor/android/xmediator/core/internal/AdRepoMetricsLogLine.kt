/*
 * Immutable record that pairs a log category and a level with message text.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category

data class AdRepoMetricsLogLine(
    val category: Category,
    val level: LogLevel,
    val message: String
)
