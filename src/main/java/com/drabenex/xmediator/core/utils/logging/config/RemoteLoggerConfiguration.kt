/*
 * Settings for logs sent to a server: endpoint and token, format pattern, optional length cap and
 * category rules. Filtering and the string form come from the category rules, and URL checks from
 * the server settings.
 */
package com.drabenex.xmediator.core.utils.logging.config

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level

class RemoteLoggerConfiguration(
    val server: ServerConfiguration,
    val pattern: String,
    private val categoryConfiguration: CategoryLoggerConfiguration,
    val maxMessageLength: Int?,
) : LoggerConfiguration {

    override fun allows(category: Category, level: Level): Boolean =
        categoryConfiguration.allows(category, level)

    fun isValidUrl(): Boolean = server.isValidUrl()

    override fun toString(): String {
        return categoryConfiguration.toString()
    }
}
