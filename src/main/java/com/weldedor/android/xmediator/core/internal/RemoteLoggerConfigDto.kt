/*
 * Converts Gson-read remote logger settings into a RemoteLoggerConfiguration. Server, pattern and
 * message length pass straight through, and the category-to-level string map becomes typed pairs.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.logging.config.CategoryLoggerConfiguration
import com.drabenex.xmediator.core.utils.logging.config.RemoteLoggerConfiguration
import com.google.gson.annotations.SerializedName

class RemoteLoggerConfigDto(
    @SerializedName("server")
    private val server: ServerConfigurationDto,
    @SerializedName("pattern")
    private val pattern: String,
    @SerializedName("categories")
    private val categories: Map<String, String>,
    @SerializedName("message_max_length")
    private val messageMaxLength: Int?
) {
    fun toRemoteLoggerConfiguration(): RemoteLoggerConfiguration =
        RemoteLoggerConfiguration(
            server.toDomain(),
            pattern,
            CategoryLoggerConfiguration(
                categories.mapNotNull { (rawCategory, rawLevel) ->
                    val level = Level.entries.firstOrNull { it.name == rawLevel }
                        ?: return@mapNotNull null
                    val category = Category(rawCategory)
                    category to level
                }.toMap()
            ),
            messageMaxLength
        )
}
