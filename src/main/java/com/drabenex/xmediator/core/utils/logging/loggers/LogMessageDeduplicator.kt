/*
 * Tracks the last category and message pair to spot consecutive repeats. getStatus counts the
 * repeats and, on the first different message, reports how many there were. isDuplicate only
 * compares and never counts. Both update the same lastMessage.
 */
package com.drabenex.xmediator.core.utils.logging.loggers

import com.drabenex.xmediator.core.utils.logging.Category

internal class LogMessageDeduplicator {
    private var lastMessage: MessageData? = null
    private var duplicateCount = 0

    fun getStatus(category: Category, message: String): LogMessageStatus {
        val currentMessage = MessageData(category, message)
        val previousMessage = lastMessage
        val isDuplicate = currentMessage == previousMessage

        return when {
            isDuplicate -> {
                duplicateCount++
                LogMessageStatus.Duplicate
            }
            else -> {
                val count = duplicateCount
                duplicateCount = 0
                lastMessage = currentMessage

                // Example: A, A, A, B gives Unique, Duplicate, Duplicate, then AfterDuplicates(2,
                // A), and counting starts again from B.
                if (count > 0 && previousMessage != null) {
                    LogMessageStatus.AfterDuplicates(count, previousMessage)
                } else {
                    LogMessageStatus.Unique
                }
            }
        }
    }

    fun isDuplicate(category: Category, message: String): Boolean {
        val currentMessage = MessageData(category, message)
        val isDuplicate = currentMessage == lastMessage
        if (!isDuplicate) {
            lastMessage = currentMessage
        }
        return isDuplicate
    }

    fun reset() {
        lastMessage = null
        duplicateCount = 0
    }

    /**
     * As a data class, equality compares category and text by value.
     */
    data class MessageData(
        val category: Category,
        val message: String,
    )
}
