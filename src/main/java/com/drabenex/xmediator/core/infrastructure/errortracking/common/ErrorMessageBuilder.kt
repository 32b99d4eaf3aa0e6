package com.drabenex.xmediator.core.infrastructure.errortracking.common

import com.drabenex.xmediator.core.infrastructure.errortracking.domain.model.ErrorReport

/**
 * The log line an error report is sent as.
 */
class ErrorMessageBuilder {
    fun build(report: ErrorReport): String =
        "${report.type} in ${report.component}: ${report.message} | ${report.stacktrace}"
}
