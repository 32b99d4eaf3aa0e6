/*
 * Keeps the offset between server time and the device's time-since-boot clock, so server time can
 * be estimated without asking the server again. saveDelta records the offset from a server
 * timestamp and, the first time, persists it to shared preferences. getServerTime lazily loads the
 * persisted offset, which is accepted only if the device has not rebooted since it was saved.
 */
package games.my.mrgs.internal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.SystemClock;

import games.my.mrgs.MRGSLog;

import java.util.Date;

public final class ServerTimeDelta extends ContextWrapper {

    public static ServerTimeDelta instance;

    /**
     * Server seconds minus SystemClock.elapsedRealtime in seconds. elapsedRealtime restarts on
     * reboot, so this offset holds only within one boot.
     */
    public volatile double elapsedDelta;
    public volatile double wallDelta;

    public static synchronized ServerTimeDelta getInstance(Context context) {
        if (instance == null) {
            // Double.NaN == delta is unknown
            instance = new ServerTimeDelta(context.getApplicationContext());
            instance.elapsedDelta = Double.NaN;
            instance.wallDelta = Double.NaN;
        }
        return instance;
    }

    public ServerTimeDelta(Context base) {
        super(base);
    }

    /**
     * Result is in seconds. Example: a delta of 999950 with 80000 ms since boot gives 999950 + 80
     * = 1000030. Returns 0 when no delta is known in memory or on disk.
     */
    public final long getServerTime() {
        double t = elapsedDelta;
        if (Double.isNaN(t)) {
            synchronized (this) {
                t = elapsedDelta;
                if (Double.isNaN(t)) {
                    t = elapsedDelta = loadCachedDelta();
                }
            }
        }
        if (Double.isNaN(t)) {
            return 0;
        }
        return (long) (t + SystemClock.elapsedRealtime() / 1e3);
    }

    public final double loadCachedDelta() {
        final String SP_NAME = "mrgs_server_time_delta";
        final String KEY_ELAPSED = "realtime", KEY_WALL = "wall", KEY_BOOT = "boot";
        SharedPreferences sp = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        if (sp.contains(KEY_BOOT)) {
            // wallDelta is restored even when the boot check below rejects the elapsed delta.
            wallDelta = sp.getLong(KEY_WALL, 0L);
            final long boot = sp.getLong(KEY_BOOT, 0L);
            final long realtime = sp.getLong(KEY_ELAPSED, 0L);
            // Wall clock minus time since boot approximates the boot moment in seconds, which
            // stays fixed within one boot. A gap of 5 seconds or more from the saved value means a
            // reboot or a wall-clock change, and the cached delta is ignored.
            final long now = (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000L;
            if (Math.abs(boot - now) < 5) { // not rebooted
                MRGSLog.d("Cached time delta: " + realtime + ". Now is "
                        + new Date((long)(realtime + SystemClock.elapsedRealtime() / 1e3) * 1000));
                return realtime;
            }
        }
        return Double.NaN;
    }

    public final synchronized void saveDelta(long serverTime) {
        final double elapsedDelta = serverTime - SystemClock.elapsedRealtime() / 1e3;
        final double wallDelta = serverTime - System.currentTimeMillis() / 1e3;
        final double prevDelta = this.elapsedDelta;
        final boolean unknown = Double.isNaN(prevDelta);
        // A new offset replaces the in-memory one only when none is known or it moved by more than
        // one second. For example, a previous 999950.4 and a new 999950.9 leave the old value in
        // place.
        if (unknown || Math.abs(prevDelta - elapsedDelta) > 1.0) {
            this.elapsedDelta = elapsedDelta;
            this.wallDelta = wallDelta;
            // Only the first delta of a process is written to preferences; later corrections stay
            // in memory. Stored values are truncated to whole seconds.
            if (unknown) {
                MRGSLog.d("Saving server time delta: " + (long) elapsedDelta);
                final String SP_NAME = "mrgs_server_time_delta";
                final String KEY_ELAPSED = "realtime", KEY_WALL = "wall", KEY_BOOT = "boot";
                getSharedPreferences(SP_NAME, MODE_PRIVATE).edit()
                        .putLong(KEY_BOOT, (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000L)
                        .putLong(KEY_ELAPSED, (long) elapsedDelta)
                        .putLong(KEY_WALL, (long) wallDelta)
                        .apply();
            }
        }
    }
}
