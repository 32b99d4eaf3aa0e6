/*
 * Decides whether a log passes by its category's minimum level, using the ANY entry as the
 * fallback for categories that have no entry of their own.
 */
package com.drabenex.xmediator.core.utils.logging.config

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level

class CategoryLoggerConfiguration(
    private val levels: Map<Category, Level>
) : LoggerConfiguration {
    companion object {
        internal val anyCategory = Category("ANY")
    }

    override fun allows(category: Category, level: Level): Boolean {
        val categoryLevel = levels[category]
        // An explicit NONE entry blocks every level for that category, even when ANY would allow
        // it.
        return if (categoryLevel != null) {
            categoryLevel != Level.NONE && level >= categoryLevel
        } else {
            val categoryLevel = levels[anyCategory]
            categoryLevel != null && level >= categoryLevel
        }
    }

    override fun toString(): String {
        return levels.toString()
    }
}
