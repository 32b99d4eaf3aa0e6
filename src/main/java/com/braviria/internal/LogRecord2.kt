/*
 * Value holder for a log message and its timestamp; equality and hash use both fields, so records
 * with the same text but different timestamps are distinct.
 */
package com.braviria.internal

internal class LogRecord2(
    val message: String,
    val timestamp: Long,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LogRecord2) return false
        if (timestamp != other.timestamp) return false
        if (message != other.message) return false
        return true
    }

    override fun hashCode(): Int = timestamp.hashCode() * 31 + message.hashCode()

    override fun toString(): String = "LogRecord(timestamp=$timestamp, msg=$message)"
}
