/*
 * Formats log lines by substituting placeholders in a caller's pattern with the timestamp, level
 * name, syslog-style priority, category and message, using private helpers that map each Level to
 * a printed name and a numeric priority.
 */
package com.drabenex.xmediator.core.utils.logging.service

import android.content.Context
import android.os.Build
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level

private fun getDeviceCountry(context: Context): String {
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        context.resources.configuration?.locale?.country.orEmpty()
    } else {
        context.resources.configuration?.locales?.get(0)?.country.orEmpty()
    }
}

private fun Level.toReadableName(): String = when (this) {
    Level.DEBUG -> "DEBUG"
    Level.INFO -> "INFO"
    Level.WARN -> "WARN"
    Level.ERROR -> "ERROR"
    Level.NONE -> "NONE"
}

// Syslog priority: user-level facility (1 * 8) plus the severity
private fun Level.toRfcCode(): String {
    val severity = when (this) {
        Level.INFO -> 6
        Level.WARN -> 4
        Level.ERROR -> 3
        else -> 7
    }
    // Adding 8 puts the severity in facility 1, so ERROR becomes 11, WARN 12, INFO 14, and DEBUG
    // or NONE 15.
    return (severity + 8).toString()
}

/**
 * Fills a logger's pattern: {timestamp}, {level}, {priority}, {category} and {message} are
 * replaced, any other text is kept.
 */
internal class LogsFormatterService {
    suspend fun init() = Unit

    /**
     * A null timestamp falls back to the current epoch milliseconds; because {message} is replaced
     * last, placeholder text inside a message stays literal.
     */
    fun format(pattern: String, timestamp: Long?, level: Level, category: Category, message: String): String =
        pattern
            .replace("{timestamp}", (timestamp ?: System.currentTimeMillis()).toString())
            .replace("{level}", level.toReadableName())
            .replace("{priority}", level.toRfcCode())
            .replace("{category}", category.value)
            .replace("{message}", message)
}
