/*
 * Receives Android activity callbacks, records the latest event and current activity in a shared
 * LifecycleTracker, and forwards to a LifecycleForwarder when one is set. A counter of started
 * activities turns per-activity start and stop into application start and stop. The first start
 * calls onApplicationStarted. The stop that brings the count to zero runs the exit path, which
 * records session time, submits an applicationExit request, notifies lifecycle modules and flushes
 * pending transfers. Pause goes to each lifecycle module's onStop, and resume goes straight to the
 * forwarder. Tracker state is written before the forwarder null check, so LifecycleTracker can
 * replay missed events later.
 */
package games.my.mrgs.internal.lifecycle;

import app.tornerio.MrgsCrypto;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.emoji2.text.m_2;

import app.task.TaskRunnable;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.v0_2;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.AppDetails;
import games.my.mrgs.internal.DeviceInfoProvider;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.ReleaseTask;
import games.my.mrgs.internal.ServiceModule;
import games.my.mrgs.internal.TransferManager;
import games.my.mrgs.internal.TransferManager2;
import games.my.mrgs.internal.utils.ThreadUtils;

import java.util.AbstractMap;
import java.util.ArrayList;

import games.my.mrgs.internal.LifecycleForwarder;

import app.torberel.IntegrationChecker;

import util.StringUtils;

import app.analytics.AppInfo;

public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    public final LifecycleTracker tracker;

    public ActivityLifecycleListener(LifecycleTracker tracker) {
        super();
        this.tracker = tracker;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity param) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Log.d("b", "onActivityPaused with activity: " + activity);
        tracker.lastEvent = LifecycleEvent.ON_PAUSE;
        LifecycleForwarder adapter = tracker.lifecycleListener;
        if (adapter != null) {
            MRGServiceImpl service = adapter.service;
            MRGSLog.d(
                "MRGService#onActivityPaused called: ".concat(
                    activity.getClass().getName()));
            // The timing covers only the module loop below and is logged in milliseconds.
            long then = System.currentTimeMillis();
            // Modules are visited by index in registry order, and only MRGSLifecycleModule
            // instances are called; the cast to ServiceModule throws ClassCastException for any
            // other element.
            ArrayList lifecycleModules = service.moduleRegistry
                .modules;
            int size = lifecycleModules.size();
            int index = 0;
            while (index < size) {
                Object module = lifecycleModules.get(index);
                index++;
                ServiceModule serviceModule = (ServiceModule) module;
                if (serviceModule instanceof MRGSLifecycleModule) {
                    ((MRGSLifecycleModule) serviceModule).onStop(activity);
                }
            }
            long now = System.currentTimeMillis();
            MRGSLog.d(
                "[TIMING] MRGService#onActivityPaused took " + (now - then) + "ms");
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Log.d("b", "onActivityResumed with activity: " + activity);
        tracker.lastEvent = LifecycleEvent.ON_RESUME;
        // Resume updates currentActivity, so the tracker points to the most recently resumed
        // activity.
        tracker.currentActivity = activity;
        LifecycleForwarder adapter = tracker.lifecycleListener;
        if (adapter != null) {
            adapter.onActivityResumed(activity);
        }
    }

    @Override
    public final void onActivitySaveInstanceState(
        Activity param,
        Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        Log.d("b", "onActivityStarted with activity: " + activity);
        tracker.lastEvent = LifecycleEvent.ON_START;
        // only the first started activity marks the application start
        if (tracker.activityCount.getAndIncrement() == 0) {
            // currentActivity is set here only for the first start; later starts leave it to
            // onActivityResumed.
            tracker.currentActivity = activity;
            LifecycleForwarder adapter = tracker.lifecycleListener;
            if (adapter != null) {
                adapter.onApplicationStarted(activity);
            }
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        Log.d("b", "onActivityStopped with activity: " + activity);
        tracker.lastEvent = LifecycleEvent.ON_STOP;
        // the last stopped activity means the application goes to background
        if (tracker.activityCount.decrementAndGet() == 0) {
            LifecycleForwarder adapter = tracker.lifecycleListener;
            if (adapter != null) {
                MRGServiceImpl service = adapter.service;
                MRGSLog.d("App is closing");
                MRGSLog.d(
                    "MRGService#onApplicationStopped called: ".concat(
                        activity.getClass().getName()));
                IntegrationChecker.getInstance().onStopCalled = true;
                long then = System.currentTimeMillis();
                // This cast assumes MRGSDevice.getInstance() returns a DeviceInfoProvider; any
                // other type throws ClassCastException, and so does the AppDetails cast below.
                DeviceInfoProvider device = (DeviceInfoProvider) MRGSDevice.getInstance();
                device.hwMemoryUse = null;
                StringUtils.execute(new com.unity3d.services.core.properties.a_2(device, 14));
                AppDetails application = (AppDetails) AppInfo.getInstance();
                int now = MrgsCrypto.unixTimestamp();
                // The session length is now minus the session start; for example, a start of 1000
                // and a now of 1300 give 300. That value is added to both the stored all-time
                // total and the stored today total.
                int session = now - application.sessionStartTime;
                application.sessionStopTime = now;
                int allSession = MrgsCrypto.getUserDefaultInt("allSessionKey") + session;
                int todaySession = MrgsCrypto.getUserDefaultInt("todaySessionKey") + session;
                // putUserDefaultInt takes the value first and the key second, matching the keys
                // read just above.
                MrgsCrypto.putUserDefaultInt(allSession, "allSessionKey");
                MrgsCrypto.putUserDefaultInt(todaySession, "todaySessionKey");
                // The request has a GET part naming the applicationExit action and a POST part
                // carrying the three session totals and the application map.
                MRGSMap data = new MRGSMap();
                data.put("GET", new MRGSMap("action", "applicationExit"));
                MRGSMap postParams = new MRGSMap();
                postParams.addObject("session", session);
                postParams.addObject("allSession", allSession);
                postParams.addObject("todaySession", todaySession);
                postParams.addObject("application", application.toMap());
                data.put("POST", postParams);
                TransferManager.submitRequest(data);
                // Lifecycle modules are told of the application stop only after the exit request
                // has been submitted.
                ArrayList lifecycleModules = service.moduleRegistry
                    .modules;
                int size = lifecycleModules.size();
                int index = 0;
                while (index < size) {
                    Object module = lifecycleModules.get(index);
                    index++;
                    ServiceModule serviceModule = (ServiceModule) module;
                    if (serviceModule instanceof MRGSLifecycleModule) {
                        ((MRGSLifecycleModule) serviceModule).onAppStop(activity);
                    }
                }
                // The flag and timestamp are set before metrics are collected; an empty result
                // skips the getOpenUDID call.
                TransferManager.isReady = true;
                TransferManager.lastFlushTime = MrgsCrypto.unixTimestamp();
                AbstractMap newStats = TransferManager.collectMetrics();
                if (newStats.size() > 0) {
                    MRGSDevice.getInstance().getOpenUDID(new v0_2(newStats, 8));
                }
                ThreadUtils.invokeInBackground(
                    new TaskRunnable(18));
                // TransferManager2 gets the same sequence: set the flag and timestamp, then flush
                // both its metrics manager and its tracker.
                TransferManager2.retryPending = true;
                TransferManager2.lastSendTime = MrgsCrypto.unixTimestamp();
                TransferManager2.metricsManager.flushEvents();
                TransferManager2.tracker.flush();
                // This task is queued only when MRGService reports that it is initialized.
                if ((MRGService.getInstance()).isInitialized()) {
                    ThreadUtils.invokeInBackground(new m_2(3));
                }
                // The ReleaseTask holding the service is queued last, after every flush call above
                // has been issued.
                ThreadUtils.invokeInBackground(
                    new ReleaseTask(service, 1));
                long end = System.currentTimeMillis();
                MRGSLog.d(
                    "[TIMING] MRGService#onApplicationStopped took " + (end - then) + "ms");
            }
        }
    }
}
