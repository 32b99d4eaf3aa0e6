/*
 * Forwards Android lifecycle events from the owning MRGServiceImpl to its registered lifecycle
 * modules, updating shared diagnostics flags and session bookkeeping along the way. On app start
 * it cancels a pending init check, schedules a run check once, chooses whether to issue a new
 * session id, resets the daily counter when the day changes, and derives first-launch from stored
 * registration data. It then requests the device UDID, notifies each MRGSLifecycleModule, and
 * queues referral tracking in the background. On resume it only sets a flag and forwards onStart.
 */
package games.my.mrgs.internal;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.analytics.AppInfo;
import app.diagnostics.DiagnosticsReporter;
import app.tornerio.MrgsCrypto;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.diagnostics.SelfDiagnostics;
import app.device.DeviceIds;
import games.my.mrgs.internal.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

public final class LifecycleForwarder {
    public final MRGServiceImpl service;

    public LifecycleForwarder(MRGServiceImpl service) {this.service = service;}

    public final void onApplicationStarted(@NonNull Activity activity) {
        MRGSLog.d("App is starting");
        DiagnosticsReporter diagnostics = SelfDiagnostics.reporter;
        diagnostics.onAppStartCalled = true;
        // Reaching app start cancels the pending init-diagnostics task.
        diagnostics.mainHandler.removeCallbacks(diagnostics.initDiagnostics);
        MRGSLog.d("MRGService#onApplicationStarted called: ".concat(activity.getClass().getName()));
        final long applicationStartedTime = System.currentTimeMillis();

        TransferManager.isReady = false;

        AppDetails session = (AppDetails) AppInfo.getInstance();
        // The flag keeps repeated start calls from posting the run check more than once.
        if (!diagnostics.runCheckScheduled) {
            diagnostics.runCheckScheduled = true;
            diagnostics.mainHandler.postDelayed(diagnostics.applicationDiagnostics, SelfDiagnostics.Tests.APPLICATION_RUN.getTimeout());
        }
        // a new session starts after 300 seconds in background
        if ((session.sessionStartTime = MrgsCrypto.unixTimestamp()) - session.sessionStopTime >= 300) {
            // Hyphens are removed, so the id is 32 hex characters; a gap under 300, such as a stop
            // at 1000 and a start at 1250, keeps the old id.
            session.sessionId = UUID.randomUUID().toString().replaceAll("-", "");
            MRGSLog.d("generateNewSessionId: " + session.sessionId);
        }
        // reset the daily session counter when the day changes
        if (MrgsCrypto.getUserDefaultInt("currentDayKey") != MrgsCrypto.getDayOfMonth()) {
            // The counter is reset before the stored day is updated to today.
            MrgsCrypto.putUserDefaultInt(0, "todaySessionKey");
            MrgsCrypto.putUserDefaultInt(MrgsCrypto.getDayOfMonth(), "currentDayKey");
        }
        diagnostics.sessionTrackingSubscribed = true;

        String applicationJson = MrgsCrypto.getUserDefaultString("MRGServiceApplication", null);
        long registerTime = -1L;
        try {
            // The stored value is scaled by 1000; if the key is absent, unboxing throws a
            // NullPointerException, which is caught and leaves -1.
            registerTime = ((Integer) AppDetails.decodeMap(applicationJson).get("applicationRegisterTime")).intValue() * 1000L;
        } catch (NullPointerException e) {
            // no registration time stored yet
        }
        // Zero or a negative value counts as first launch, so a missing entry gives true.
        boolean isFirstLaunch = registerTime <= 0L;

        ApplicationRunConsumer udidCallback = new ApplicationRunConsumer(session, isFirstLaunch);
        boolean deviceIdsReady = DeviceIds.initialized;
        MRGSDevice device = MRGSDevice.getInstance();
        // The UDID result reaches udidCallback only through this wrapper lambda, together with the
        // first-launch flag captured above.
        device.getOpenUDID(new DeviceInfoReporter((DeviceInfoProvider) device, params -> udidCallback.accept((Map<String, Object>) params)));

        for (ServiceModule module : service.moduleRegistry.modules) {
            if (module instanceof MRGSLifecycleModule) {
                ((MRGSLifecycleModule) module).onAppStart(activity);
            }
        }
        // Referral tracking runs off the calling thread, after the modules have been notified.
        ThreadUtils.invokeInBackground(service::trackReferralParams);

        MRGSLog.d("[TIMING] MRGService#onApplicationStarted took " + (System.currentTimeMillis() - applicationStartedTime) + "ms");
    }

    public final void onActivityResumed(@NonNull Activity activity) {
        SelfDiagnostics.reporter.onActivityResumeCalled = true;
        MRGSLog.d("MRGService#onActivityResumed called: ".concat(activity.getClass().getName()));
        final long activityCreatedTime = System.currentTimeMillis();

        for (ServiceModule module : service.moduleRegistry.modules) {
            if (module instanceof MRGSLifecycleModule) {
                ((MRGSLifecycleModule) module).onStart(activity);
            }
        }

        MRGSLog.d("[TIMING] MRGService#onActivityResumed took " + (System.currentTimeMillis() - activityCreatedTime) + "ms");
    }
}
