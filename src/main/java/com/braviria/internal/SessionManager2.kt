/*
 * Keeps the current session, replaces it after a period of inactivity, and caches it in shared
 * preferences so that a session left from an earlier run can be reported as ended. saveSession
 * stamps the activity time and caches the session. expireSessionIfIdle compares that stamp with
 * the configured timeout. restoreSession reads the cached record, emits a session_end event if its
 * id differs from the current one, and then clears the cache.
 */
package com.braviria.internal

import android.content.SharedPreferences
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * A class that manages user sessions, tracks their activity, and reports the statistics
 * of an ended session through [EventTracker].
 */
internal class SessionManager2(
    private val config: AppConfig,
    val eventTracker: EventTracker,
    private val prefProvider: Lazy<SharedPreferences>
) {
    /**
     * Time of the last saveSession in milliseconds; zero means nothing was recorded since the last
     * expiry check, so expiry is skipped.
     */
    private val lastActivityTime = AtomicLong()
    @Volatile var session = Session()
    @Volatile var lastAdRevenue: AdRevenueInfo? = null
    val started=AtomicBoolean(false)


    fun expireSessionIfIdle():Boolean{
        // optimization: just check without a lock, if it likely not expired
        if (lastActivityTime.get()<=0)
            return false
        synchronized(this) {
            // now check the condition after we saw `lastActivityTime` inside the lock
            if (lastActivityTime.get() > 0 && System.currentTimeMillis() - lastActivityTime.getAndSet(0) > config.getSessionTimeout()) {
                session = Session()
                ErrorReporter.CORE.info { newSessionMessage() }
                return true
            }
            return false
        }
    }


    private fun newSessionMessage() = "Started new session: ${session.id}."

    fun restoreSession() {
        // try to restore session from the previous run
        val cachedSession = prefProvider.value.getString("session", null) ?: return
        val restoredSession = try {
            Session(JSONObject(cachedSession))
        } catch (e: JSONException) {
            ErrorReporter.CORE.logError(e, ::sessionRestoreErrorMessage)
            null
        }
        // A cached session with the current session's id is not reported, and a record that fails
        // to parse is logged and skipped; in both cases the cache is still cleared below.
        if (restoredSession != null && restoredSession.id != session.id) {
            eventTracker.trackEvent(
                AnalyticsEvent(
                    "session_end",
                    params = mapOf(
                        "idSession" to restoredSession.id,
                        "sessionStart" to restoredSession.startTimestamp,
                        "sessionAdsShown" to restoredSession.adsShown,
                        "sessionAdsErrors" to restoredSession.adsErrors,
                        "sessionAdsMaxPrice" to restoredSession.adsMaxPrice,
                        "sessionAdsAvgPrice" to restoredSession.adsAvgPrice
                    ),
                )
            )
        }
        // clean up the cached session
        prefProvider.value.edit().putString("session", null).apply()
    }



    private fun sessionRestoreErrorMessage() = "Couldn't restore session from cache."

    private fun sessionCacheErrorMessage() = "Couldn't cache session."

    fun saveSession() {
        lastActivityTime.set(System.currentTimeMillis())
        try {
            // Each save overwrites the single "session" key, and apply writes it to disk
            // asynchronously.
            prefProvider.value.edit().putString("session", session.toJson().toString()).apply()
        } catch (e: JSONException) {
            ErrorReporter.CORE.logError(e, ::sessionCacheErrorMessage)
        }
    }

}
