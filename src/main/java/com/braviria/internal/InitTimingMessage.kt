/*
 * Formats the SDK initialization time, in milliseconds, for a log line.
 */
package com.braviria.internal

internal class InitTimingMessage(
    val elapsedMillis: Long,
) : () -> String {
    override fun invoke(): String =
        "Braviria SDK - initialization has finished: ${elapsedMillis}ms"
}
