/*
 * Log severity levels, in ordinal order DEBUG, INFO, WARNING, ERROR.
 */
package com.braviria.internal.logger

enum class Level {
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
