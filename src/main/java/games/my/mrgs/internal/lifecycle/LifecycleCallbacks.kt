/*
 * Turns per-activity Android lifecycle callbacks into app-level start and stop handling for the
 * service. Every callback first records its event in manager.lastEvent. Resumed activities, and
 * the activity that starts the app, become manager.currentActivity. manager.activitiesCount counts
 * started activities, so app start runs only when the count goes from 0 to 1, and app stop only
 * when it goes from 1 to 0. The listener is cast to ServiceLifecycleListener, so a listener of any
 * other type throws ClassCastException here.
 */
package games.my.mrgs.internal.lifecycle

import actions.ActionRunnable
import adapters.ActivityLifecycleAdapter
import android.app.Activity
import android.util.Log
import app.tornerio.MrgsCrypto;
import common.SessionHolder
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSMap
import games.my.mrgs.MRGService
import games.my.mrgs.internal.ActivityLifecycleListener
import games.my.mrgs.internal.AndroidDevice
import games.my.mrgs.internal.AppInfo
import games.my.mrgs.internal.MRGSTransferManager
import games.my.mrgs.internal.ServiceLifecycleListener
import games.my.mrgs.internal.ServiceState
import games.my.mrgs.internal.ServiceStopTask
import games.my.mrgs.internal.payautotracker.InAppPurchaseTracker
import app.dispatch.TaskRunnable
import platform.TaskQueue
import session.AppState
import tasks.RetryTask
import util.ThreadUtils

class LifecycleCallbacks(private val manager: LifecycleManager) : ActivityLifecycleAdapter() {
    /**
     * Runs on every activity pause, not only when the app goes to the background. With no listener
     * set, only the event is recorded.
     */
    override fun onActivityPaused(activity: Activity) {
        Log.d("b", "onActivityPaused with activity: $activity")
        manager.lastEvent = LifecycleEvent.ON_PAUSE

        val listener = manager.listener
        if (listener != null) {
            val service = (listener as ServiceLifecycleListener).service
            MRGSLog.d("MRGService#onActivityPaused called: " + activity.javaClass.name)
            val startTime = System.currentTimeMillis()
            val tracker = InAppPurchaseTracker.getInstance()
            // The retry task on the tracker is queued only when the tracker has a billing wrapper
            // and the paused activity is the billing library's own proxy activity.
            if (tracker.billingWrapper != null
                && "com.android.billingclient.api.ProxyBillingActivity" == activity.javaClass.name) {
                ThreadUtils.execute(RetryTask(tracker, 26))
            }
            // Only modules implementing ActivityLifecycleListener are told, in registry order.
            for (module in service.moduleRegistry.modules) {
                if (module is ActivityLifecycleListener) {
                    module.onStop()
                }
            }
            MRGSLog.d("[TIMING] MRGService#onActivityPaused took " + (System.currentTimeMillis() - startTime) + "ms")
        }
    }

    override fun onActivityResumed(activity: Activity) {
        Log.d("b", "onActivityResumed with activity: $activity")
        manager.lastEvent = LifecycleEvent.ON_RESUME

        // Updated on every resume, so it follows the foreground activity as the user moves between
        // activities.
        manager.currentActivity = activity

        val listener = manager.listener
        if (listener != null) {
            (listener as ServiceLifecycleListener).onActivityResumed(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        Log.d("b", "onActivityStarted with activity: $activity")
        manager.lastEvent = LifecycleEvent.ON_START

        // getAndIncrement returns the old count, so only the first start fires app start. For
        // example, A starting takes the count from 0 to 1 and fires; B starting takes it from 1 to
        // 2 and does not.
        if (manager.activitiesCount.getAndIncrement() == 0) {
            manager.currentActivity = activity

            val listener = manager.listener
            if (listener != null) {
                (listener as ServiceLifecycleListener).onApplicationStarted(activity)
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        Log.d("b", "onActivityStopped with activity: $activity")
        manager.lastEvent = LifecycleEvent.ON_STOP

        // decrementAndGet returns the new count, so stop logic runs only when the last started
        // activity stops. When one activity replaces another, Android normally starts the new one
        // before stopping the old, so the count does not touch 0.
        if (manager.activitiesCount.decrementAndGet() == 0) {
            val listener = manager.listener
            if (listener != null) {
                val service = (listener as ServiceLifecycleListener).service
                MRGSLog.d("App is closing")
                MRGSLog.d("MRGService#onApplicationStopped called: " + activity.javaClass.name)
                AppState.getInstance().isClosing = true
                val startTime = System.currentTimeMillis()

                val device = MRGSDevice.getInstance() as AndroidDevice
                // The cached device state is cleared before the device task is queued, so that
                // task does not see the old state.
                device.cachedState = null
                ThreadUtils.execute(TaskRunnable(device, 13))

                // Add the finished session's length to the stored totals
                val appInfo = SessionHolder.getAppInfo() as AppInfo
                val now = MrgsCrypto.unixTimestamp()
                // Session length is now minus sessionStart, in unixTimestamp units. For example, a
                // start of 1000 and a now of 1600 give 600, which is added to both stored totals.
                val session = now - appInfo.sessionStart
                appInfo.lastStopTime = now
                val allSession = MrgsCrypto.getUserDefaultInt("allSessionKey") + session
                val todaySession = MrgsCrypto.getUserDefaultInt("todaySessionKey") + session
                MrgsCrypto.putUserDefaultInt(allSession, "allSessionKey")
                MrgsCrypto.putUserDefaultInt(todaySession, "todaySessionKey")

                // The exit report carries action applicationExit in its GET part, and the three
                // lengths plus the application info in its POST part.
                val request = MRGSMap()
                request.put("GET", MRGSMap("action", "applicationExit"))
                val post = MRGSMap()
                post.addObject("session", session)
                post.addObject("allSession", allSession)
                post.addObject("todaySession", todaySession)
                post.addObject("application", appInfo.getApplicationInfo())
                request.put("POST", post)
                MRGSTransferManager.send(request)

                for (module in service.moduleRegistry.modules) {
                    if (module is ActivityLifecycleListener) {
                        module.onApplicationStopped(activity)
                    }
                }

                // Transfers are paused with a timestamp, then the queued requests are collected
                // and sent as one batch, but only if any are waiting.
                MRGSTransferManager.isPaused = true
                MRGSTransferManager.pauseTime = MrgsCrypto.unixTimestamp()
                val pending = MRGSTransferManager.collectPending()
                if (pending.size > 0) {
                    MRGSTransferManager.sendBatch(pending)
                }
                TaskQueue.post(ActionRunnable(4))

                // The service is marked stopped and both trackers are flushed. The stop task is
                // posted only when the service was initialized.
                ServiceState.isStopped = true
                ServiceState.stopTime = MrgsCrypto.unixTimestamp()
                ServiceState.sessionTracker.flush()
                ServiceState.eventTracker.flush()
                if (MRGService.getInstance().isInitialized()) {
                    TaskQueue.post(ServiceStopTask())
                }
                MRGSLog.d("[TIMING] MRGService#onApplicationStopped took "
                        + (System.currentTimeMillis() - startTime) + "ms")
            }
        }
    }
}
