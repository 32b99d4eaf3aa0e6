/*
 * Estimates server time in epoch seconds by adding a delta cached in SharedPreferences to the
 * seconds elapsed since boot.
 */
package games.my.mrgs.internal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.SystemClock;

import games.my.mrgs.MRGSLog;

import java.util.Date;

public final class ServerTimeProvider extends ContextWrapper {

    public volatile double cachedDelta = Double.NaN;
    public volatile double cachedWallTime = Double.NaN;

    public static ServerTimeProvider instance;

    public ServerTimeProvider(Context baseContext) {
        super(baseContext);
    }

    /**
     * UTC epoch time if delta is cached or zero.
     */
    public final long currentServerTime() {
        // Double-checked loading: NaN in the volatile field marks an unloaded delta, so only one
        // thread reads preferences at a time, and a NaN result is loaded again on the next call.
        double delta = cachedDelta;

        if (Double.isNaN(delta)) {
            synchronized (this) {
                delta = cachedDelta;
                if (Double.isNaN(delta)) {
                    delta = cachedDelta = loadCachedDelta();
                }
            }
        }

        if (Double.isNaN(delta)) {
            // 0 means no usable delta, as when none was saved or the cached boot time does not
            // match.
            return 0;
        }

        // The delta is in seconds relative to boot, e.g. a delta of 1000 plus 250.7 seconds of
        // uptime gives 1250.
        return (long) (delta + SystemClock.elapsedRealtime() / 1000.0);
    }

    public final double loadCachedDelta() {
        final String prefsFile = "mrgs_server_time_delta";
        SharedPreferences prefs = getSharedPreferences(prefsFile, MODE_PRIVATE);

        if (!prefs.contains("boot")) {
            return Double.NaN;
        }

        double result = Double.NaN;

        // cachedWallTime is set whenever a boot entry exists, even if the delta is then rejected.
        cachedWallTime = prefs.getLong("wall", 0L);

        long cachedBoot = prefs.getLong("boot", 0L);
        // The boot moment in epoch seconds is wall clock minus uptime; a stored value 5 or more
        // seconds away, e.g. 500 against 506, points to a reboot or clock change, so the delta is
        // rejected.
        long currentBoot = (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000;
        if (Math.abs(cachedBoot - currentBoot) < 5L) {
            long realtime = prefs.getLong("realtime", 0L);
            // The delta is stored under "realtime" as a whole number of seconds.
            double cachedDelta = (double) realtime;
            MRGSLog.d("Cached time delta: " + realtime + ". Now is " + new Date((long) (SystemClock.elapsedRealtime() / 1000.0 + cachedDelta) * 1000L));
            result = cachedDelta;
        }

        return result;
    }
}
