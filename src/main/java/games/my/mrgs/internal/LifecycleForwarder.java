package games.my.mrgs.internal;

import android.app.Activity;

import androidx.annotation.NonNull;

import core.AppStorage;
import core.SessionHolder;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.diagnostics.SelfDiagnostics;
import games.my.mrgs.internal.diagnostics.SelfDiagnosticsState;
import games.my.mrgs.internal.lifecycle.ActivityLifecycle;
import stats.StatsCollector;
import mrgs.device.DeviceIds;
import mrgs.device.ThreadUtils;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Turns app and activity lifecycle events into session bookkeeping and passes them on to every
 * module that listens for activity events.
 */
public final class LifecycleForwarder implements ActivityLifecycle.LifecycleObserver2 {
    public final MRGServiceImpl service;

    public LifecycleForwarder(MRGServiceImpl service) {this.service = service;}

    @Override
    public final void onApplicationStarted(@NonNull Activity activity) {
        MRGSLog.d("App is starting");
        SelfDiagnosticsState diagnostics = SelfDiagnostics.state;
        diagnostics.appStarted = true;
        // The app has started, so the pending startup diagnostic must not fire.
        diagnostics.handler.removeCallbacks(diagnostics.startupCheck);
        MRGSLog.d("MRGService#onApplicationStarted called: ".concat(activity.getClass().getName()));
        StatsCollector.getInstance().applicationStarted = true;
        final long applicationStartedTime = System.currentTimeMillis();

        // Returning to the foreground clears the background state in both senders.
        MRGSTransferManager.inBackground = false;
        MRGSTransferManager.backgroundTime = 0L;
        DelayedSender.inBackground = false;
        DelayedSender.backgroundTime = 0L;

        SessionManager session = (SessionManager) SessionHolder.getSession();
        // Scheduled at most once per process, even when the app starts again later.
        if (!diagnostics.runCheckScheduled) {
            diagnostics.runCheckScheduled = true;
            diagnostics.handler.postDelayed(diagnostics.runCheck, SelfDiagnostics.Tests.APPLICATION_RUN.getTimeoutMillis());
        }
        // a new session starts after 300 seconds in background
        if ((session.startTime = AppStorage.currentTimeSeconds()) - session.stopTime >= 300) {
            // Removing the dashes from the 36-character UUID leaves 32 hex characters.
            session.sessionId = UUID.randomUUID().toString().replaceAll("-", "");
            MRGSLog.d("generateNewSessionId: " + session.sessionId);
        }
        // reset the daily session counter when the day changes
        if (AppStorage.getInt("currentDayKey") != AppStorage.getCurrentDay()) {
            // putInt takes the value first and the key second.
            AppStorage.putInt(0, "todaySessionKey");
            AppStorage.putInt(AppStorage.getCurrentDay(), "currentDayKey");
        }
        diagnostics.sessionStarted = true;

        String applicationJson = AppStorage.getString("MRGServiceApplication", null);
        long registerTime = -1L;
        try {
            // The stored value is in seconds; multiplying by 1000L widens to long, so 1700000000
            // becomes 1700000000000 ms with no int overflow.
            registerTime = ((Integer) SessionManager.parseJson(applicationJson).get("applicationRegisterTime")).intValue() * 1000L;
        } catch (NullPointerException e) {
            // no registration time stored yet
        }
        // A missing or non-positive registration time counts as a first launch.
        boolean isFirstLaunch = registerTime <= 0L;

        f2.p_2 udidCallback = new f2.p_2(1, session, isFirstLaunch);
        boolean deviceIdsReady = DeviceIds.ready;
        MRGSDevice device = MRGSDevice.getInstance();
        device.getOpenUDID(new androidx.privacysandbox.ads.adservices.java.internal.a_2(16, device, udidCallback));

        // Modules get onActivityCreated once per application start, not for every activity that is
        // created.
        for (Module module : (ArrayList<Module>) service.moduleRegistry.modules) {
            if (module instanceof ActivityLifecycleListener) {
                ((ActivityLifecycleListener) module).onActivityCreated(activity);
            }
        }
        ThreadUtils.runAsync(new t3.j(21, service, session));

        MRGSLog.d("[TIMING] MRGService#onApplicationStarted took " + (System.currentTimeMillis() - applicationStartedTime) + "ms");
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        SelfDiagnostics.state.activityResumed = true;
        MRGSLog.d("MRGService#onActivityResumed called: ".concat(activity.getClass().getName()));
        final long activityCreatedTime = System.currentTimeMillis();

        // Runs on every resume, including for activities after the first.
        for (Module module : (ArrayList<Module>) service.moduleRegistry.modules) {
            if (module instanceof ActivityLifecycleListener) {
                ((ActivityLifecycleListener) module).onActivityResumed(activity);
            }
        }

        MRGSLog.d("[TIMING] MRGService#onActivityResumed took " + (System.currentTimeMillis() - activityCreatedTime) + "ms");
    }
}
