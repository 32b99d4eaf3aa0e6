package com.drabenex.xmediator.core.utils.logging

/**
 * Log levels from the most to the least verbose; NONE turns a category off.
 */
enum class Level {
    DEBUG,
    INFO,
    WARN,
    ERROR,
    NONE,
}
