/*
 * Outcomes of LogMessageDeduplicator.getStatus; AfterDuplicates carries the repeat count and the
 * message that repeated.
 */
package com.drabenex.xmediator.core.utils.logging.loggers

internal sealed class LogMessageStatus {
    object Unique : LogMessageStatus()
    object Duplicate : LogMessageStatus()
    data class AfterDuplicates(
        val duplicateCount: Int,
        val previousMessage: LogMessageDeduplicator.MessageData,
    ) : LogMessageStatus()
}
