/*
 * Serializable log record with timestamp, level, category, session, message and an optional user
 * id.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.serialization.Serializable

@Serializable
data class LogEntryDTO(
    val timestamp: Long,
    val level: String,
    val category: String,
    val sessionId: String,
    val userId: String?,
    val message: String
)
