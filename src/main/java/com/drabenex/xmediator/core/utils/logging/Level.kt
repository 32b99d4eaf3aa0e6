package com.drabenex.xmediator.core.utils.logging

/**
 * Log levels from the most to the least verbose; NONE turns a category off. verbosity orders
 * them the other way, NONE lowest.
 */
enum class Level(val verbosity: Int) {
    DEBUG(4),
    INFO(3),
    WARN(2),
    ERROR(1),
    NONE(0);

    companion object {
        fun fromStringOrNull(value: String): Level? = entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}
