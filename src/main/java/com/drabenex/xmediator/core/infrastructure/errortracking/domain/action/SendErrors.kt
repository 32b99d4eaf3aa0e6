/*
 * Error reports become a logged message and are then passed to NotifyErrorAction on the IO
 * dispatcher. Native crashes are fetched from their repository, reported one by one and marked as
 * reported. reportError returns true on every path shown, so each crash that reportNativeCrashes
 * finds is marked once it has been sent. The retry helper is a general backoff wrapper that the
 * reporting path here does not call.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.domain.action

import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.tracking.GlobalStatService
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesServiceWrapper
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AppStatusProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.request.DeviceProvider
import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorMessageBuilder
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure.CrashReportStorage
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.errorTracking
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.model.ErrorReport
import com.drabenex.xmediator.core.infrastructure.errortracking.infrastructure.ErrorReportApi
import com.drabenex.xmediator.core.infrastructure.errortracking.nativecrash.infrastructure.AndroidNativeCrashesRepository
import com.drabenex.xmediator.core.utils.apiRequest
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Holds the collaborators and the remote and local switches, and NotifyErrorAction is handed the
 * whole instance.
 */
class SendErrors(
    internal val scope: CoroutineScope,
    internal val crashRepository: CrashReportStorage,
    internal val nativeCrashRepository: AndroidNativeCrashesRepository,
    private val errorMessageBuilder: ErrorMessageBuilder,
    internal val errorReportsApi: ErrorReportApi,
    internal val appDetails: AppDetails,
    internal val userPropertiesService: UserPropertiesServiceWrapper,
    internal val deviceProvider: DeviceProvider,
    internal val appStatusProvider: AppStatusProvider,
    internal val remoteEnabled: Boolean,
    internal val localEnabled: Boolean,
    internal val consentRepository: ConsentRepository,
    internal val globalStatsReporter: GlobalStatService,
) {
    private suspend fun sendToRemoteLogger(report: ErrorReport) {
        // The builder formats the report, and the text is logged at error level under the
        // errorTracking category.
        val message = errorMessageBuilder.build(report)
        XMediatorLogger.error(tag = Category.errorTracking) { message }
    }

    internal suspend fun reportNativeCrashes() {
        val errors = nativeCrashRepository.findNotReported()

        // A crash is marked only after reportError returns; an exception thrown inside reportError
        // ends the loop and leaves the remaining crashes unmarked for a later call.
        errors.forEach report@{ report ->
            if (reportError(report)) nativeCrashRepository.setReported(report)
        }
    }

    internal suspend fun reportError(report: ErrorReport): Boolean {
        sendToRemoteLogger(report)

        // withContext suspends until notifyError finishes, so true is returned only after the
        // notification completes.
        withContext(Dispatchers.IO) {
            NotifyErrorAction(this@SendErrors, report).notifyError()
        }
        return true
    }

    // Runs block up to `retries` times, backing off exponentially (capped at maxDelay) after each failure.
    suspend fun <T> retry(
        retries: Int,
        initialDelay: Long,
        maxDelay: Long,
        factor: Double,
        block: suspend () -> T
    ): T {
        var currentDelay = initialDelay
        // With retries=3, initialDelay=100, maxDelay=150 and factor=2.0, the block runs, waits
        // 100, runs again, waits 150 (200 capped) and then makes the final attempt; with retries
        // of 1 or less the loop never runs.
        repeat(retries - 1) {
            try {

                return block()
            } catch (e: Exception) {
                XMediatorLogger.error(tag = Category.apiRequest) { "Error: ${e.message}" }
                XMediatorLogger.debug(tag = Category.apiRequest) { "Stacktrace: ${
                    e.stackTrace.joinToString("\n")
                }" }
            }
            delay(currentDelay)
            currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
        }
        // Exceptions from this last call are not caught and reach the caller.
        return block() // last attempt
    }

}
