/*
 * Finds native crashes the OS recorded for this app that have not been reported yet and turns each
 * one into an ErrorReport. Reported crashes are remembered in a DataStore string set, keyed by
 * crash time in seconds. Callers take reports from findNotReported, send them, then call
 * setReported so later calls skip them. ReportedErrorsFlow reads the stored set back.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.nativecrash.infrastructure

import android.app.ActivityManager
import android.app.Application
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.model.ErrorReport
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.service.ErrorReportFactory
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.flow.firstOrNull

class AndroidNativeCrashesRepository(
    private val application: Application,
    private val dataStore: DataStore<Preferences>,
    private val errorReportFactory: ErrorReportFactory
) {
    /**
     * Public because ReportedErrorsFlow reads it. It holds crash timestamps in seconds, stored as
     * strings.
     */
    val reportedKey = stringSetPreferencesKey("reported_native_crashes")
    private val tag = Category("NATIVE-REPORTER")

    suspend fun findNotReported(): List<ErrorReport> {
        // ApplicationExitInfo exists only from API 30, so older devices report nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            XMediatorLogger.debug(tag) { getUnsupportedMessage() }
            return emptyList()
        } else {
            val activityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // A pid of 0 and a max of 0 ask for every recorded exit of the package, across all its
            // processes.
            val historicalProcessExitReasons =
                activityManager.getHistoricalProcessExitReasons(application.packageName, 0, 0)
                    .filter { it.reason == ApplicationExitInfo.REASON_CRASH_NATIVE }

            val reported = getReportedErrors()
            // Reported crashes are stored by their report timestamp, which is in seconds
            val notReported =
                historicalProcessExitReasons.filter { !reported.contains((it.timestamp / 1000).toString()) }

            // Native exits carry no Java frames or toggles, so those fields get fixed placeholder
            // values.
            val result = notReported.map { exitInfo ->
                ErrorReport(
                    id = errorReportFactory.idGenerator(),
                    type = "crash",
                    timestamp = exitInfo.timestamp / 1000,
                    component = "native",
                    message = exitInfo.description,
                    threadCount = 0,
                    stacktrace = null,
                    toggles = emptySet(),
                    initializationEvents = SessionParamsRepository.initializationEvents
                )
            }

            XMediatorLogger.debug(tag) { describeFoundCrashes(result) }
            return result
        }
    }

    /**
     * Takes the first DataStore snapshot. A missing key gives null, which is treated as nothing
     * reported yet.
     */
    private suspend fun getReportedErrors() =
        ReportedErrorsFlow(dataStore.data, this).firstOrNull() ?: emptySet()

    suspend fun setReported(report: ErrorReport) {
        XMediatorLogger.debug(tag) { describeSetReported(report) }
        // edit runs the read and the write as one atomic transaction, and the set union leaves the
        // set unchanged when the same report is marked twice.
        dataStore.edit { prefs ->
            val reportedErrors = prefs[reportedKey] ?: emptySet()
            prefs[reportedKey] = reportedErrors + report.timestamp.toString()
        }
    }

    private companion object {
        fun getUnsupportedMessage() = "Native crashes tracking not available for this Android version."
        private fun describeFoundCrashes(list: List<ErrorReport>) = "Returning ${list.size} native crashes"

        fun describeSetReported(report: ErrorReport) = "setReported: $report"
    }
}
