/*
 * Tracks the current session, starting a new one on first use or after inactivity longer than
 * config.sessionTimeout, and persists it in SharedPreferences under "session". saveSession records
 * when the app went inactive and writes the session out. The next startSession uses that time to
 * decide whether to start a new session. If the stored session has a different id from the current
 * one, startSession emits session_end with its stats. It then clears the stored copy.
 */
package com.braviria.internal

import android.content.SharedPreferences
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

internal class SessionManager(
    private val config: AppConfig,
    private val eventTracker: EventTracker,
    private val prefProvider: Lazy<SharedPreferences>
) {
    @Volatile
    var sessionStats: AdRevenueData? = null
    @Volatile
    var currentSession: Session = Session()
        private set
    /**
     * Zero means no pending inactivity. startSession's getAndSet(0) consumes the value, so one
     * save leads to at most one timeout check.
     */
    private val lastActiveTime = AtomicLong()
    private val started = AtomicBoolean(false)

    fun startSession() {
        // A session starts on the first call, or when the app was inactive longer than the session timeout
        val sessionStarted = !started.getAndSet(true) || (lastActiveTime.get() > 0 && synchronized(this) {
            // This re-checks inside the lock because another thread may already have consumed the
            // time. For example, with a 30000 ms timeout, a save at 1000 and a start at 40000, the
            // gap of 39000 exceeds the timeout, so a new session begins.
            if (lastActiveTime.get() <= 0 || System.currentTimeMillis() - lastActiveTime.getAndSet(0) <= config.sessionTimeout) return@synchronized false
            currentSession = Session()
            ErrorReporter.CORE.log(NewSessionLogMessage(this))
            true
        })
        if (sessionStarted)
            eventTracker.track(TrackingEvent("session_start"))
        // A stored session shares the current id when no timeout occurred. After a timeout it
        // holds the previous session, whose id differs.
        val sessionJson = prefProvider.value.getString("session", null)
        if (sessionJson != null) {
            val recoveredSession = try {
                Session(JSONObject(sessionJson))
            } catch (e: JSONException) {
                ErrorReporter.CORE.logError(e, SessionRestoreErrorMessage)
                null
            }
            // Corrupt JSON gives null, so no session_end is sent. The stored value is still
            // cleared below.
            if (recoveredSession != null && recoveredSession.id != currentSession.id)
                eventTracker.track(
                    TrackingEvent(
                        "session_end",
                        params = mapOf(
                            "idSession" to recoveredSession.id,
                            "sessionStart" to recoveredSession.startTimestamp,
                            "sessionAdsShown" to recoveredSession.adsShown,
                            "sessionAdsErrors" to recoveredSession.adsErrors,
                            "sessionAdsMaxPrice" to recoveredSession.adsMaxPrice,
                            "sessionAdsAvgPrice" to recoveredSession.adsAvgPrice,
                        )
                    )
                )
            prefProvider.value.edit().putString("session", null).apply()
        }
    }

    fun saveSession() {
        // The time is set before the write, so it is recorded even if serializing the session
        // fails.
        lastActiveTime.set(System.currentTimeMillis())
        try {
            prefProvider.value.edit().putString("session", currentSession.toJson().toString()).apply()
        } catch (e: JSONException) {
            ErrorReporter.CORE.logError(e, SessionSaveErrorLogger)
        }
    }
}
