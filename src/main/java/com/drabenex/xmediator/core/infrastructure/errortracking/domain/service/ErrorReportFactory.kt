/*
 * Builds an ErrorReport from a caught error's type, rule, message and stack frames. It fills the
 * remaining fields from process state read at call time: wall-clock seconds, active thread count,
 * current toggles and the session's initialization events. Ids are short random UUIDs, and
 * AndroidNativeCrashesRepository also uses idGenerator for the native crash reports it builds.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.domain.service

import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorRule
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.model.ErrorReport
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.short
import java.util.UUID

class ErrorReportFactory(
    val timeProvider: TimeProvider
) {
    /**
     * Also called by AndroidNativeCrashesRepository to give native crash reports an id.
     */
    val idGenerator: () -> String = { generateId() }

    fun createReport(
        type: String,
        rule: ErrorRule,
        message: String?,
        stackTrace: Array<StackTraceElement>
    ): ErrorReport {
        val id = idGenerator()
        // Seconds since epoch
        val timestamp = System.currentTimeMillis() / 1000
        val component = rule.component
        val threadCount = Thread.activeCount()
        // Frames are flattened into one string, so frames a and b become a|b, and an empty array
        // yields an empty string.
        val stacktrace = stackTrace.joinToString(separator = "|")
        val toggles = XMediatorToggles.all
        val initializationEvents = SessionParamsRepository.initializationEvents

        return ErrorReport(
            id = id,
            type = type,
            timestamp = timestamp,
            component = component,
            message = message,
            threadCount = threadCount,
            stacktrace = stacktrace,
            toggles = toggles,
            initializationEvents = initializationEvents
        )
    }

    private companion object {
        private fun generateId(): String = UUID.randomUUID().short
    }
}
