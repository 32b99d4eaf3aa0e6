package com.drabenex.xmediator.core.infrastructure.errortracking.domain.action

import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.tracking.GlobalStatsReporter
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesServiceWrapper
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AppStatusProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.request.DeviceProvider
import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorMessageBuilder
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure.CrashReportStorage
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.ErrorTrackingTag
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

 class SendErrors
    (
    private val scope: CoroutineScope,
    private val crashRepository: CrashReportStorage,
    private val nativeCrashRepository: AndroidNativeCrashesRepository,
    private val errorMessageBuilder: ErrorMessageBuilder,
    private val errorReportsApi: ErrorReportApi,
    private val appDetails: AppDetails,
    private val userPropertiesService: UserPropertiesServiceWrapper,
    private val deviceProvider: DeviceProvider,
    private val appStatusProvider: AppStatusProvider,
    private val remoteEnabled: Boolean,
    private val localEnabled: Boolean,
    private val consentRepository: ConsentRepository,
    private val globalStatsReporter: GlobalStatsReporter,
) {
    private suspend fun sendToRemoteLogger(report: ErrorReport) {
        val message = errorMessageBuilder.build(report)
        XMediatorLogger.error(tag = Category.ErrorTrackingTag) { message }
    }

    private suspend fun filterNativeCrashes() {
        val errors = nativeCrashRepository.findNotReported()

        // dispatchError either returns true or throws, so each report that goes out without an
        // exception is marked reported. A throw ends this pass, and that report and all later ones
        // stay unreported.
        errors.filter { report ->
            dispatchError(report)
        }.forEach report@{ report ->
            nativeCrashRepository.setReported(report)
        }
    }

    private suspend fun dispatchError(report: ErrorReport): Boolean {
        sendToRemoteLogger(report)

        // The report API call runs on the IO dispatcher so the caller's thread isn't blocked. It
        // starts only after the report has been logged.
        withContext(Dispatchers.IO) {
            NotifyErrorAction(
                errorReportsApi = errorReportsApi,
                report = report,
                appDetails = appDetails,
                userPropertiesService = userPropertiesService,
                deviceProvider = deviceProvider,
            ).execute()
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
        // Only the first retries-1 attempts swallow their failure. The final call below lets its
        // exception reach the caller. With retries of 1 or less, this loop is skipped and block
        // runs exactly once.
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
            // Example: initial 1000, factor 2.0 and max 5000 give waits of 1000, 2000, 4000, then
            // 5000. toLong drops any fractional milliseconds.
            currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
        }
        return block() // last attempt
    }

}
