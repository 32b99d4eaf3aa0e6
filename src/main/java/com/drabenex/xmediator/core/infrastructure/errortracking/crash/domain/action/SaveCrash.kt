/*
 * Turns a thrown error and the rule it was attributed to into a report of type crash, and hands it
 * to CrashReportStorage to be written.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.crash.domain.action

import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorRule
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure.CrashReportStorage
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.service.ErrorReportFactory

class SaveCrash(
    private val errorReportFactory: ErrorReportFactory,
    private val repository: CrashReportStorage
) {

    fun save(throwable: Throwable, errorRule: ErrorRule) {
        // throwable.message may be null. Only this throwable's own frames are passed on, not those
        // of its causes.
        val report = errorReportFactory.createReport("crash", errorRule, throwable.message, throwable.stackTrace)
        repository.saveReport(report)
    }
}
