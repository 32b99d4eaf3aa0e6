/*
 * Carries one deferred job, picked by kind and fixed by the constructor used. Kind 0 hands the
 * stored g_2.a_2 and timestamp to g_2.a_2.c. Kind 1 treats payload as an activity name and updates
 * shared session state in ActivityTracker. It moves the current session's last event time forward
 * and, when no activity counts as in the foreground, schedules a SessionTimeoutTask. It then logs
 * the seconds since lastResumeTime as a time-spent event and saves the session.
 */
package com.applovin.exoplayer2.b

import android.content.Context
import android.os.Bundle
import com.facebook.FacebookSdk
import com.facebook.internal.FetchedAppSettingsManager
import app.fensatix.FensaTix
import lifecycle.ActivityTracker
import lifecycle.SessionInfo
import lifecycle.SessionTimeoutTask
import settings.UserSettings
import java.util.concurrent.TimeUnit

class c0 private constructor(
    @JvmField val kind: Int,
    @JvmField val timestamp: Long,
    @JvmField val payload: Any?,
) : Runnable {

    /**
     * Kind 1 and a nullable String payload go together, matching the cast in run.
     */
    constructor(timestamp: Long, activityName: String?) : this(1, timestamp, activityName)

    constructor(task: g_2.a_2, timestamp: Long) : this(0, timestamp, task)

    override fun run() {
        when (kind) {
            0 -> g_2.a_2.c(
                payload as g_2.a_2,
                timestamp
            )

            else -> {
                val activityName = payload as String?
                if (ActivityTracker.currentSession == null) {
                    // Starts a session at this timestamp when none exists, so the update below has
                    // a target.
                    ActivityTracker.currentSession = SessionInfo(timestamp, null)
                }

                val session = ActivityTracker.currentSession
                if (session != null) {
                    session.lastEventTime = timestamp
                }

                // Runs only when foregroundCount is zero or less. The delay is field d of the
                // fetched settings, or 60 seconds when they are null. Scheduling and storing
                // timeoutFuture both happen under ActivityTracker.lock.
                if (ActivityTracker.foregroundCount.get() <= 0) {
                    val timeoutTask = SessionTimeoutTask(timestamp, activityName)
                    synchronized(ActivityTracker.lock) {
                        val executor = ActivityTracker.executor
                        val settings = FetchedAppSettingsManager.b(FacebookSdk.b())
                        ActivityTracker.timeoutFuture = executor.schedule(
                            timeoutTask,
                            (settings?.d ?: 60).toLong(),
                            TimeUnit.SECONDS
                        )
                    }
                }

                val last = ActivityTracker.lastResumeTime
                // Whole seconds, truncated by integer division: last 1000 and timestamp 3500 give
                // 2. A last of 0 or below gives 0, which skips logging.
                val elapsed: Long = if (last > 0L) {
                    (timestamp - last) / 1000
                } else {
                    0L
                }

                val context: Context = FacebookSdk.a()
                val settings = FetchedAppSettingsManager.f(FacebookSdk.b(), false)
                // Logs only with settings present, flag g set, and at least one whole elapsed
                // second.
                if (settings != null && settings.g && elapsed > 0L) {
                    val logger = com.facebook.appevents.j_2(context, null)
                    val bundle = Bundle(1)
                    bundle.putCharSequence("fb_aa_time_spent_view_name", activityName)
                    val timeSpent = elapsed.toDouble()
                    if (UserSettings.isAutoLogEnabled() && !FensaTix.isCrashed(logger)) {
                        try {
                            logger.e(
                                "fb_aa_time_spent_on_view",
                                timeSpent,
                                bundle,
                                false,
                                ActivityTracker.sessionId()
                            )
                        } catch (e2: Throwable) {
                            FensaTix.recordCrash(logger, e2)
                        }
                    }
                }

                // Saves the session after the changes above, whichever branches ran.
                ActivityTracker.currentSession?.save()
            }
        }
    }
}
