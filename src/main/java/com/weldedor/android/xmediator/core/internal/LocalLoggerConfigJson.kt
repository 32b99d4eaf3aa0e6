/*
 * Holds Gson-bound logger settings and converts them into a LocalLoggerConfiguration. Each
 * category's level string becomes a Level, while pattern and the maximum message length pass
 * through unchanged.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.logging.config.CategoryLoggerConfiguration
import com.drabenex.xmediator.core.utils.logging.config.LocalLoggerConfiguration

class LocalLoggerConfigJson(
    @SerializedName("pattern") private var pattern: String,
    @SerializedName("categories") private var categories: Map<String, String>,
    @SerializedName("message_max_length") private var messageMaxLength: Int?,
) {
    fun toLocalLoggerConfiguration(): LocalLoggerConfiguration {
        val levelsMap = categories.mapNotNull { (key, levelString) ->
            val level = Level.entries.find { it.name == levelString }
            level?.let { Category(key) to it }
        }.toMap()
        val categoryLoggerConfiguration = CategoryLoggerConfiguration(levelsMap)
        return LocalLoggerConfiguration(pattern, categoryLoggerConfiguration, messageMaxLength)
    }
}
