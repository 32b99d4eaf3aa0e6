/*
 * Turns the platform's record of native-crash process exits into crash `Event`s that have not been
 * reported yet. Each `collectNewCrashes` call reads the exit history again and drops any exit
 * whose epoch second is stored in the preferences string set. `markReported` adds an event's
 * second to that set. Until it does, the same crash comes back on every collection. Below Android
 * R nothing is collected.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.ActivityManager
import android.app.Application
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

internal class NativeCrashReporter(
    private val application: Application,
    private val store: SafeDataStore,
    private val provider: EventBuilder
) : CrashReporter {

    /**
     * Entries are epoch seconds written as decimal strings, the form both the filter and
     * `markReported` use.
     */
    private val reportedKey = stringSetPreferencesKey("reported_native_crashes")
    private val tag = Category("NATIVE-REPORTER")

    private fun notSupportedMessage() = "Native crashes tracking not available for this Android version."
    private fun returningCountMessage(size: Int) = "Returning $size native crashes"
    private fun securityErrorMessage(e: SecurityException) = "Unable to read historical process exit reasons: ${e.message} / ${e.localizedMessage}"
    private fun errorMessage(e: Exception) = "Unexpected error reading historical process exit reasons: $e"
    private fun markReportedMessage(event: Event) = "setReported: $event"

    override suspend fun collectNewCrashes(): List<Event> {
        // `ApplicationExitInfo` and the historical exit API need API 30, so older devices always
        // get an empty list.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            XMediatorLogger.debug(tag, this::notSupportedMessage)
            emptyList()
        } else {
            val existingExitReasons = readNativeExitReasons()
            val reportedTimestamps = loadReportedTimestamps()
            // Exit timestamps are in milliseconds, and integer division truncates to seconds: an
            // exit at 5000123 ms matches the stored entry "5000" and is skipped. Two crashes in
            // the same second therefore share one entry.
            existingExitReasons.filter { exitReason -> !reportedTimestamps.contains((exitReason.timestamp / 1000).toString()) }
                .map { newReason ->
                    Event(
                        session = provider.sessionIdProvider(),
                        type = "crash",
                        timestampEpochSecond = newReason.timestamp / 1000,
                        crash = "native",
                        message = newReason.description
                    )
                }.also { XMediatorLogger.debug(tag, { returningCountMessage(it.size) }) }
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private fun readNativeExitReasons(): List<ApplicationExitInfo> {
        val activityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return try {
            // pid 0 and maxNum 0 ask for every stored exit record of this package, which is then
            // narrowed to native crashes.
            activityManager
                .getHistoricalProcessExitReasons(application.packageName, 0, 0)
                .filter { it.reason == ApplicationExitInfo.REASON_CRASH_NATIVE }
        } catch (e: SecurityException) {
            XMediatorLogger.warning(tag) { securityErrorMessage(e) }
            emptyList<ApplicationExitInfo>()
        } catch (e: Exception) {
            XMediatorLogger.warning(tag) { errorMessage(e) }
            emptyList<ApplicationExitInfo>()
        }
    }

    /**
     * Reads only the first snapshot of the store; a missing key gives an empty set, so every exit
     * counts as new.
     */
    private suspend fun loadReportedTimestamps(): Set<String> =
        store.dataFlow.map { preferences: Preferences -> preferences[reportedKey] }.firstOrNull() ?: emptySet()

    override suspend fun markReported(event: Event) {
        XMediatorLogger.debug(tag) { markReportedMessage(event) }
        // Set addition makes marking the same second twice a no-op.
        store.edit { preferences: MutablePreferences ->
            val reportedCrashes = preferences[reportedKey] ?: emptySet()
            val newReportedCrashes = reportedCrashes + (event.timestampEpochSecond).toString()
            preferences[reportedKey] = newReportedCrashes
        }
    }
}
