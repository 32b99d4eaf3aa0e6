// Stand-in for the Tapjoy SDK's session tracker: sessions open and close with the app's activities
// (through the held SessionTracker and SessionLifecycleCallbacks), and their counts and lengths are
// kept in the SDK's preferences.
package com.tapjoy

import android.app.Activity
import android.app.Application
import android.content.Context
import app.tapjoy.connect.SessionLifecycleCallbacks
import app.tapjoy.connect.SessionTracker
import java.util.Hashtable
import java.util.UUID

object TJSession {
    private const val DAY_MS = 24 * 60 * 60 * 1000L
    var sessionId: String? = null
        private set
    var sessionLastLength: Long? = null
        private set
    var sessionLastTime: Long? = null
        private set
    var sessionTotalCount: Int? = null
        private set
    var sessionTotalLength: Long? = null
        private set
    var sessionWeeklyFrequency: Int? = null
        private set
    var sessionMonthlyFrequency: Int? = null
        private set
    private var startedAt = 0L
    private var semiAuto = false
    private val starts = ArrayList<Long>()

    fun getDuration(): Long? = if (sessionId == null) null else (System.currentTimeMillis() - startedAt) / 1000

    /** Registers the held lifecycle callbacks unless the connect flags turn tracking off. */
    fun setAutomaticSessionTracking(context: Context, flags: Hashtable<*, *>?) {
        if (semiAuto || "true" == flags?.get("TJC_OPTION_DISABLE_AUTOMATIC_SESSION_TRACKING")?.toString()) return
        val tracker = SessionTracker.instance
        synchronized(tracker) {
            if (tracker.lifecycleCallbacks != null) return
            val application = context.applicationContext as Application
            tracker.application = application
            tracker.lifecycleCallbacks = SessionLifecycleCallbacks(tracker)
            application.registerActivityLifecycleCallbacks(tracker.lifecycleCallbacks)
        }
    }

    fun setSemiAutoSessionTrackingStarted(started: Boolean) {
        semiAuto = started
    }

    fun onActivityStart(activity: Activity) {
        if (sessionId == null) initSession()
    }

    fun onActivityStop(activity: Activity) {
        endSession()
    }

    @Synchronized
    fun initSession() {
        val now = System.currentTimeMillis()
        sessionId = UUID.randomUUID().toString()
        startedAt = now
        starts.add(now)
        starts.removeAll { it < now - 30 * DAY_MS }
        sessionTotalCount = (sessionTotalCount ?: 0) + 1
        sessionWeeklyFrequency = starts.count { it >= now - 7 * DAY_MS }
        sessionMonthlyFrequency = starts.size
    }

    @Synchronized
    fun endSession() {
        val length = getDuration() ?: return
        sessionLastLength = length
        sessionLastTime = System.currentTimeMillis() / 1000
        sessionTotalLength = (sessionTotalLength ?: 0L) + length
        sessionId = null
    }
}
