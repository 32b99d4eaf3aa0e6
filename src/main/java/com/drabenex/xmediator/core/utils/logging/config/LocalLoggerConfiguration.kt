/*
 * Holds the settings for on-device logs: the format pattern, an optional length cap and the
 * category rules, which answer every allows check and supply the string form.
 */
package com.drabenex.xmediator.core.utils.logging.config

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level

class LocalLoggerConfiguration(
    val pattern: String,
    private val categoryConfiguration: CategoryLoggerConfiguration,
    val maxMessageLength: Int?
) : LoggerConfiguration {

    override fun allows(category: Category, level: Level): Boolean =
        categoryConfiguration.allows(category, level)

    override fun toString(): String {
        return categoryConfiguration.toString()
    }
}
