/*
 * Log message with a timestamp; toString prints the name LogRecord rather than LogRecord2.
 */
package com.braviria.internal

internal data class LogRecord2(val timestamp: Long, val msg: String) {
    override fun toString() = "LogRecord(timestamp=$timestamp, msg=$msg)"
}
