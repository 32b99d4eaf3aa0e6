/*
 * Keeps a shared weak reference to the activity most recently started or resumed, and posts
 * numbered tasks through Closer when an activity resumes or pauses. Each callback that does work
 * catches every Throwable, so a failure here does not reach the host app's lifecycle dispatch.
 */
package io.bidmachine

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.bidmachine.util.JsonConverter
import network.http.Closer
import app.task.TaskRunnable
import java.lang.ref.WeakReference

/**
 * Activity lifecycle tracker that keeps [io.bidmachine.util.JsonConverter.currentActivity] pointing at
 * the most recently started or resumed activity and posts tasks on pause and resume.
 */
class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) {
        try {
            Closer.post(TaskRunnable(24))
        } catch (t: Throwable) {
            // ignore
        }
    }

    override fun onActivityResumed(activity: Activity) {
        try {
            // The weak reference lets a destroyed activity still be garbage collected.
            JsonConverter.currentActivity = WeakReference(activity)
            Closer.post(TaskRunnable(23))
        } catch (t: Throwable) {
            // ignore
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) = Unit

    /**
     * The reference is also set on start, so it is updated even for an activity that starts but
     * does not resume.
     */
    override fun onActivityStarted(activity: Activity) {
        try {
            JsonConverter.currentActivity = WeakReference(activity)
        } catch (t: Throwable) {
            // ignore
        }
    }

    override fun onActivityStopped(activity: Activity) = Unit

}
