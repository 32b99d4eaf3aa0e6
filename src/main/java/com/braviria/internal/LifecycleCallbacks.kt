/*
 * Watches every activity of the application, logs its lifecycle changes and turns them into events
 * on the shared flows in LifecycleWatcher. Resume and pause are forwarded for each activity. Start
 * and stop update a shared counter, so a session start is emitted only when the first activity
 * starts and a session stop only when the count returns to zero.
 */
package com.braviria.internal

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

class LifecycleCallbacks: Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Log.d("LifecycleWatcher", "onActivityCreated with activity: $activity")
    }

    override fun onActivityDestroyed(activity: Activity) {
        Log.d("LifecycleWatcher", "onActivityDestroyed with activity: $activity")
    }

    override fun onActivityPaused(activity: Activity) {
        Log.d("LifecycleWatcher", "onActivityPaused with activity: $activity")
        // tryEmit does not suspend; if the flow cannot accept the event right away, the event is
        // lost.
        LifecycleWatcher.foregroundEvents.tryEmit(ActivityPausedEvent(activity))
    }

    override fun onActivityResumed(activity: Activity) {
        Log.d("LifecycleWatcher", "onActivityResumed with activity: $activity")
        LifecycleWatcher.foregroundEvents.tryEmit(ActivityResumedEvent(activity))
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {
        Log.d("LifecycleWatcher", "onActivityStarted with activity: $activity")
        // getAndIncrement returns the old value. A count going from 0 to 1 emits STARTED; going
        // from 1 to 2 emits nothing.
        if (LifecycleWatcher.activityCount.getAndIncrement() == 0) {
            LifecycleWatcher.lifecycleEvents.tryEmit(SessionEvent.STARTED)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        Log.d("LifecycleWatcher", "onActivityStopped with activity: $activity")
        // decrementAndGet returns the new value, so only the stop that takes the count from 1 to 0
        // emits STOPPED; a switch between activities (2 to 1) does not.
        if (LifecycleWatcher.activityCount.decrementAndGet() == 0) {
            LifecycleWatcher.lifecycleEvents.tryEmit(SessionEvent.STOPPED)
        }
    }
}
