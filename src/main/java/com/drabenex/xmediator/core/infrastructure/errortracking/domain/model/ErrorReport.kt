/*
 * Immutable snapshot of one error with its session context; native crash reports leave stacktrace
 * null.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.domain.model

import com.drabenex.xmediator.core.domain.initialization.entities.AbTest

class ErrorReport(
    val id: String,
    val type: String,
    val timestamp: Long,
    val component: String?,
    val message: String?,
    val threadCount: Int?,
    val stacktrace: String?,
    val toggles: Set<String>?,
    val initializationEvents: List<AbTest>?
)
