/*
 * Completion handler that appends its trimmed buffer to the shared network log, then reports the
 * whole log once through the network error reporter.
 */
package com.braviria.internal

internal class LogFlushHandler(
    val logger: NetworkLogBuffer,
    val buffer: StringBuilder,
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        logger.messageBuilder.append(buffer.toString().trim())
        logger.messageBuilder.appendLine()

        // Only the first completion flushes the collected log.
        if (!logger.ready.compareAndSet(false, true)) return

        // Text appended by later completions is never reported, and a log that is empty after
        // trimming is skipped.
        val message = logger.messageBuilder.toString().trim()
        if (message.isNotEmpty()) {
            ErrorReporter.NETWORK.log(TrimString(message))
        }
    }
}
