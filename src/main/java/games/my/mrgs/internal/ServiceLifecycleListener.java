/*
 * Runs the service's start and resume work from lifecycle events. Start does these steps in order:
 * it sets self-diagnostic flags and schedules a check, and resets the static transfer state. When
 * enough time has passed since lastSessionTime it derives a new appInfo.emptyString. It then
 * resets the daily counter on a new day and works out from a stored archive whether this is a
 * first session. Last, it requests the device dictionary and forwards to plugins. Resume only sets
 * the activity flag and forwards to plugins. Both share the SelfDiagnostics.state singleton and
 * the service's plugin list.
 */
package games.my.mrgs.internal;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import app.integration.TorbeRelState;
import app.tornerio.MrgsCrypto;
import app.tornerio.MrgsSettings;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.diagnostics.SelfDiagnostics;
import games.my.mrgs.internal.lifecycle.LifecycleTracker;
import selftest.SelfDiagnosticsState;
import util.ThreadUtils;

import java.nio.charset.Charset;
import java.util.UUID;

public final class ServiceLifecycleListener implements LifecycleTracker.LifecycleListener {
    public final MRGServiceImpl service;

    public ServiceLifecycleListener(MRGServiceImpl service) {
        this.service = service;
    }

    @Override
    public final void onApplicationStarted(@NonNull Activity activity) {
        MRGServiceImpl instance = this.service;
        // getClass() throws if service is null, so a missing service fails here before any state
        // changes.
        instance.getClass();

        MRGSLog.d("App is starting");

        {
            SelfDiagnosticsState info = SelfDiagnostics.state;
            info.appStarted = true;
            // Removes the pending start check so it does not run once the start has been seen.
            info.handler.removeCallbacks(info.pendingStartCheck);
        }

        MRGSLog.d("MRGService#onApplicationStarted called: " + activity.getClass().getName());
        TorbeRelState.getInstance().onStartCalled = true;

        long startTime = System.currentTimeMillis();
        // Clears the static send flags and timestamps of both transfer managers, so this session
        // starts from a clean state.
        MRGSTransferManager.flushPending = false;
        MRGSTransferManager.lastSyncTime = 0;
        TransferManager.sendingEnabled = false;
        TransferManager.lastSendTime = 0;

        AppInfoProvider appInfo = (AppInfoProvider) MrgsSettings.getInstance();

        {
            SelfDiagnosticsState info = SelfDiagnostics.state;
            // Schedule the application run test
            info.runTestStarted = true;

            // The run check is posted only while diagnostics are neither finished nor cancelled.
            if (!info.finished) {
                if (!info.cancelled) {
                    info.handler.postDelayed(info.runTestCheck, SelfDiagnostics.Tests.APPLICATION_RUN.getDelay());
                }
            }
        }

        // The new timestamp is stored whatever the outcome. A new value is derived only when the
        // gap is at least 300: with lastSessionTime 1000, a timestamp of 1299 keeps the old value
        // and 1300 derives a new one.
        if ((appInfo.unixTimeStamp = MrgsCrypto.unixTimestamp()) - appInfo.lastSessionTime >= 300) {
            Context applicationContext = MRGService.getAppContext();
            if (applicationContext != null) {
                String androidId;
                // Tries the Secure table first, then the System table. If both throw, androidId is
                // empty.
                try {
                    androidId = Settings.Secure.getString(applicationContext.getContentResolver(), "android_id");
                } catch (Exception e2) {
                    try {
                        androidId = Settings.System.getString(applicationContext.getContentResolver(), "android_id");
                    } catch (Exception e) {
                        e.printStackTrace();
                        androidId = "";
                    }
                }
                UUID uuid = UUID.randomUUID();
                // Big-endian bytes of both UUID halves
                long leastSignificantBits = uuid.getLeastSignificantBits();
                byte[] leastBytes = new byte[8];
                int shift = 0;
                int index = 7;
                // Byte 7 takes shift 0, so the lowest byte lands last; for bits
                // 0x0102030405060708, leastBytes[0] is 0x01 and leastBytes[7] is 0x08.
                while (shift < 64) {
                    leastBytes[index] = (byte) (int) (leastSignificantBits >> shift & 0xffL);
                    shift += 8;
                    index--;
                }
                long mostSignificantBits = uuid.getMostSignificantBits();
                byte[] mostBytes = new byte[8];
                int mostShift = 0;
                int mostIndex = 7;
                while (mostShift < 64) {
                    mostBytes[mostIndex] = (byte) (int) (mostSignificantBits >> mostShift & 0xffL);
                    mostShift += 8;
                    mostIndex--;
                }
                String leastPart = new String(leastBytes, Charset.forName("UTF-8"));
                String mostPart = new String(mostBytes, Charset.forName("UTF-8"));
                // Hashes the least-significant part, the current timestamp, the most-significant
                // part and androidId, joined in that order.
                appInfo.emptyString = MrgsCrypto.md5Hex(android.support.v4.media.d.a(leastPart).append(MrgsCrypto.unixTimestamp()).append(mostPart).append(androidId).toString());
                MRGSLog.d(android.support.v4.media.d.a("generateNewSessionId: ").append(appInfo.emptyString).toString());
            }
        }

        // Only the day of month is compared. A stored 14 against today's 15 resets todaySessionKey
        // to 0 and stores 15; putUserDefaultInt takes the value before the key.
        if (MrgsCrypto.getUserDefaultInt("currentDayKey") != MrgsCrypto.getDayOfMonth()) {
            MrgsCrypto.putUserDefaultInt(0, "todaySessionKey");
            MrgsCrypto.putUserDefaultInt(MrgsCrypto.getDayOfMonth(), "currentDayKey");
        }

        SelfDiagnostics.state.startCompleted = true;

        String application = MrgsCrypto.getUserDefaultString("MRGServiceApplication", null);
        boolean firstSession = true;
        long registerTime = -1L;
        try {
            // A missing key makes the unboxing throw NullPointerException, which leaves
            // registerTime at -1. The multiply is done in long, so 1600000000 becomes
            // 1600000000000 without int overflow.
            registerTime = ((Integer) AppInfoProvider.decodeArchive(application).get("applicationRegisterTime")).intValue() * 1000L;
        } catch (NullPointerException ignored) {}
        // Only a stored register time above zero marks the session as not the first.
        if (registerTime > 0) firstSession = false;

        MRGSDevice.getInstance().getSendDictionary(new SessionStartCallback(appInfo, firstSession));

        // Only plugins that implement ActivityLifecycleListener receive onStart, in list order.
        for (ServicePlugin ext : this.service.integrationManager.plugins) {
            if (ext instanceof ActivityLifecycleListener) {
                ((ActivityLifecycleListener) ext).onStart(activity);
            }
        }
        ThreadUtils.executeOnPool(new e.q_2(18, instance, appInfo));
        MRGSLog.d("[TIMING] MRGService#onApplicationStarted took " + (System.currentTimeMillis() - startTime) + "ms");
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        MRGServiceImpl service = this.service;
        service.getClass();

        // Resume does none of the start work; it only records the flag and forwards onResume to
        // the same plugin set.
        SelfDiagnostics.state.activityResumed = true; // complete pending activity test

        MRGSLog.d(android.support.v4.media.d.a("MRGService#onActivityResumed called: ").append(activity.getClass().getName()).toString());
        long startTime = System.currentTimeMillis();

        for (ServicePlugin plugin : service.integrationManager.plugins) {
            if (plugin instanceof ActivityLifecycleListener)
                ((ActivityLifecycleListener) plugin).onResume(activity);
        }
        MRGSLog.d("[TIMING] MRGService#onActivityResumed took " + (System.currentTimeMillis() - startTime) + "ms");
    }
}
