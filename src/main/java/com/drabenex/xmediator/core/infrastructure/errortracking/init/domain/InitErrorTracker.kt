package com.drabenex.xmediator.core.infrastructure.errortracking.init.domain

import com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure.CrashReportStorage
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.service.ErrorReportFactory

/**
 * Keeps a failed initialization as an error report, sent with the crashes on the next start.
 */
class InitErrorTracker(
    val errorContextService: ErrorReportFactory,
    val errorRepository: CrashReportStorage,
)
