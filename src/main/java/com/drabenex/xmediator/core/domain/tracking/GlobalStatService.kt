/*
 * Keeps lifetime usage statistics (install time, last activity time and session count) in a
 * preferences DataStore and mirrors them in memory. start() must run first. It registers for
 * session changes, loads or records the install time, loads the last activity time and counts the
 * current session. getStatsReport() builds a report from the in-memory values and then, in the
 * background, stores the current time as the new last activity. Each session change increments the
 * stored count on a background scope.
 */
package com.drabenex.xmediator.core.domain.tracking

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import com.drabenex.xmediator.core.domain.core.SystemWallClock
import com.drabenex.xmediator.core.domain.initialization.SessionChangeObserver
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.utils.AppDispatchers
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class GlobalStatService(
    private val timeProvider: SystemWallClock,
    private val dataStore: DataStore<Preferences>,
    private val sessionManager: SessionManager,
    dispatchers: AppDispatchers
) : SessionChangeObserver {
    /**
     * SupervisorJob keeps one failed background write from cancelling later launches on this
     * scope.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + dispatchers.ioLazy.value)

    private companion object {
        val installTimeKey = longPreferencesKey("x3m_install_time")
        val lastActivityTimeKey = longPreferencesKey("x3m_last_activity_time")
        val sessionCountKey = intPreferencesKey("x3m_session_count")
    }

    var installTime: Duration = Duration.ZERO
    /**
     * Null until a stored value is loaded or a report has been made. While null, the report uses
     * zero.
     */
    private var lastActivityTime: Duration? = null
    private var sessionCount: Int = 0

    fun getStatsReport(): GlobalStatsReport {
        val timeSinceFirstActivity = timeProvider.now().milliseconds - installTime
        val lastActivityTime = lastActivityTime
        val timeSinceLastActivity = if (lastActivityTime != null) {
            timeProvider.now().milliseconds - lastActivityTime
        } else {
            Duration.ZERO
        }
        val lifetimeStatsReport = LifetimeStatsReport(
            timeSinceFirstActivity, timeSinceLastActivity, sessionCount
        )
        // The returned report reflects the previous activity. The new timestamp is visible to
        // later calls only after this edit completes.
        scope.launch {
            dataStore.edit {
                val timeNow = timeProvider.now()
                it[lastActivityTimeKey] = timeNow

                this@GlobalStatService.lastActivityTime = timeNow.milliseconds
            }
        }
        return GlobalStatsReport(lifetimeStatsReport)
    }

    suspend fun loadLastActivityTime() {
        readTimestamp(lastActivityTimeKey)?.let { lastActivityTime = it }
    }

    suspend fun start() {
        sessionManager.listeners.add(this)
        ensureInstallTime()
        loadLastActivityTime()

        incrementSessionCount()
    }

    override fun onSessionChanged() {
        scope.launch {
            incrementSessionCount()
        }
    }

    private suspend fun incrementSessionCount() {
        dataStore.edit {
            // Prefers the stored count and falls back to the in-memory one when the key is absent,
            // so a stored 4 becomes 5.
            val next = (it[sessionCountKey] ?: sessionCount) + 1
            it[sessionCountKey] = next
            sessionCount = next
        }
    }

    private suspend fun ensureInstallTime() {
        // An existing install time wins. A new one is written only when none is stored.
        readTimestamp(installTimeKey)?.let {
            installTime = it
            return
        }

        dataStore.edit {
            val timeNow = timeProvider.now()
            it[installTimeKey] = timeNow

            installTime = timeNow.milliseconds
        }
    }

    /**
     * Takes one snapshot of the stored value and converts it from milliseconds to a Duration, or
     * returns null if the key is absent.
     */
    private suspend fun readTimestamp(key: Preferences.Key<Long>) =
        dataStore.data.map { it[key] }.first()?.milliseconds
}
