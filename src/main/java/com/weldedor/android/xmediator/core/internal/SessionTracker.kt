/*
 * Keeps install time, last activity time, session count, per-ad-type FCPM and last-view timestamps
 * in the data store and caches them in memory. initialize registers for session callbacks and
 * loads each value, writing the current time as install time when none is stored, then counts a
 * session; each later onStart counts another. schedule turns the cached values into elapsed-time
 * stats and, for SDK events only, stores the current time as last activity.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Tracks install time, last activity time, session count, FCPM and last ad view time per ad type,
 * persisted in the data store.
 */
internal class SessionTracker(
    private val clock: Clock,
    private val dataStore: SafeDataStore,
    private val registry: SessionManager2,
    private val dispatchers: CoroutineDispatchers,
) : IngestionTracker, AdViewRepository, SessionListener {

    /**
     * SupervisorJob keeps one failed background write from cancelling the other writes launched on
     * this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.defaultDispatcher())

    /**
     * Stays zero until loadInstallTime runs, so an earlier snapshot reports sinceInstall as the
     * raw clock value.
     */
    private var installTime = Duration.ZERO
    /**
     * Loaded only during initialize; SDK-event writes change the stored value, not this field.
     */
    private var lastActivityTime: Duration? = null
    private var sessionCount = 0
    /**
     * Null until loadFcpmValues runs, and snapshots then pass null FCPM to the report.
     */
    private var fcpmByAdType: ConcurrentHashMap<AdType, Float>? = null
    private var timeSinceLastViewByAdType: ConcurrentHashMap<AdType, Duration>? = null

    private suspend fun loadFcpmValues() {
        val map = ConcurrentHashMap<AdType, Float>()
        val prefs = dataStore.dataFlow.first()
        AdType.entries.forEach { adType ->
            val key = floatPreferencesKey("x3m_fcpm_${adType.value}")
            val value = prefs?.get(key)
            if (value != null) map[adType] = value
        }
        fcpmByAdType = map
    }

    private suspend fun loadInstallTime() {
        val storedInstallTime = readTimestamp(installTimeKey)
        if (storedInstallTime != null) {
            installTime = storedInstallTime
        } else {
            // On first run the current time is written and cached in the same edit, so later
            // initializations read it back instead of resetting it.
            dataStore.edit { prefs ->
                val now = clock.now().toDuration(DurationUnit.MILLISECONDS)
                prefs[installTimeKey] = now.inWholeMilliseconds
                storeInstallTime(now)
            }
        }
    }

    private suspend fun loadLastActivityTime() {
        readTimestamp(lastActivityTimeKey)?.let { lastActivityTime = it }
    }

    private suspend fun loadTimeSinceLastView() {
        // With the toggle off nothing is read and reports carry no last-view values at all.
        if (!XMediatorToggles.isTimeSinceLastAdViewedEnabled) {
            timeSinceLastViewByAdType = null
            return
        }
        val map = ConcurrentHashMap<AdType, Duration>()
        val prefs = dataStore.dataFlow.first()
        AdType.entries.forEach { adType ->
            val key = longPreferencesKey("x3m_tslv_${adType.value}")
            val value = prefs?.get(key)
            if (value != null) map[adType] = value.toDuration(DurationUnit.MILLISECONDS)
        }
        timeSinceLastViewByAdType = map
    }

    /**
     * Registering first means onStart calls that arrive during loading also count sessions; all
     * loads finish before this run's own session is counted.
     */
    suspend fun initialize() {
        registry.listeners.add(this)
        loadInstallTime()
        loadLastActivityTime()
        loadFcpmValues()
        loadTimeSinceLastView()
        incrementSessionCount()
    }

    private suspend fun incrementSessionCount() {
        dataStore.edit {
            // The stored count wins over the cached one: stored 4 gives 5, and an empty store
            // falls back to the cache, so 0 gives 1.
            val next = (it[sessionCountKey] ?: sessionCount) + 1
            it[sessionCountKey] = next
            sessionCount = next
        }
    }

    /**
     * Reads a timestamp stored as [Long] milliseconds and converts it to a [Duration].
     */
    private suspend fun readTimestamp(key: Preferences.Key<Long>): Duration? {
        // Returns null both when the store emits no preferences and when the key is absent.
        val millis = dataStore.dataFlow.map { it?.get(key) }.first() ?: return null
        return millis.toDuration(DurationUnit.MILLISECONDS)
    }

    override fun schedule(eventType: EventType2): GlobalStatsReport = createSnapshot(eventType)

    private fun createSnapshot(eventType: EventType2): GlobalStatsReport {
        val now = clock.now().toDuration(DurationUnit.MILLISECONDS)
        val timeSinceInstall = now - installTime
        val activeSession =
            lastActivityTime?.let { clock.now().toDuration(DurationUnit.MILLISECONDS) - it } ?: Duration.ZERO
        val sessionCount = sessionCount
        val fcpmByAdType: Map<AdType, Float>? = fcpmByAdType
        val timeSinceLastViewByAdType: Map<AdType, Duration>? = getTimeSinceLastViewByAdType()

        val report =
            LifetimeStatsReport(
                sinceInstall = timeSinceInstall,
                activeSession = activeSession,
                sessionCount = sessionCount,
                fcpmByAdType = fcpmByAdType,
                timeSinceLastViewByAdType = timeSinceLastViewByAdType,
            )
        // Only SDK events refresh the stored last activity time, written in the background so the
        // report returns without waiting on the data store.
        if (eventType == EventType2.SDK_EVENT) {
            scope.launch {
                dataStore.edit { prefs ->
                    prefs[lastActivityTimeKey] = clock.now()
                }
            }
        }
        return GlobalStatsReport(report)
    }

    private fun getTimeSinceLastViewByAdType(): Map<AdType, Duration>? =
        if (!XMediatorToggles.isTimeSinceLastAdViewedEnabled) {
            null
        } else {
            val lastViews = timeSinceLastViewByAdType
            // Toggle on but values never loaded yields an empty map rather than null.
            if (lastViews == null) {
                emptyMap()
            } else {
                val now = clock.now().toDuration(DurationUnit.MILLISECONDS)
                // Turns each stored timestamp into elapsed time: viewed at 1000 ms with now at
                // 4000 ms gives 3000 ms.
                lastViews.mapValues { (_, timestamp) -> now - timestamp }
            }
        }

    /**
     * Each session start adds one to the stored count on the background scope, and this returns
     * before the write finishes.
     */
    override fun onStart() {
        scope.launch {
            incrementSessionCount()
        }
    }

    private fun storeInstallTime(timestamp: Duration) {
        installTime = timestamp
    }

    companion object {
        // DataStore keys
        private val installTimeKey = longPreferencesKey("x3m_install_time")
        private val lastActivityTimeKey = longPreferencesKey("x3m_last_activity_time")
        private val sessionCountKey = intPreferencesKey("x3m_session_count")
    }
}
