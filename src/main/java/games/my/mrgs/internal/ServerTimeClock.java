/*
 * Estimates server time in seconds by adding a cached offset to the device's time since boot, a
 * clock that ignores changes to wall time. The offset is read lazily from private preferences. It
 * is trusted only while the stored boot time still matches the current one, so a reboot
 * invalidates it.
 */
package games.my.mrgs.internal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.SystemClock;

import games.my.mrgs.MRGSLog;

import java.util.Date;

public final class ServerTimeClock extends ContextWrapper {
	/**
	 * Name of the preferences file, not a key; the keys below hold the offset, the boot time and
	 * the last sync wall time.
	 */
	private static final String CACHE_TIME_ZONE = "mrgs_server_time_delta";
	private static final String CACHE_KEY_OFFSET = "realtime";
	private static final String CACHE_KEY_BOOT_TIMESTAMP = "boot";
	private static final String CACHE_KEY_SYNC_TIMESTAMP = "wall";

	public volatile double lastWallTime = Double.NaN;

	public volatile double cachedDelta = Double.NaN;

	public static ServerTimeClock instance;

	public ServerTimeClock(Context context) {
		super(context);
	}

	public static synchronized ServerTimeClock getInstance(Context context) {
		if (instance == null) {
			instance = new ServerTimeClock(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Возвращает текущее время сервера (или 0, если время еще не синхронизировали)
	 */
	public final long getCurrentServerTime() {
		// Double-checked load in which NaN marks "not loaded". A failed load stores NaN again, so
		// later calls keep rereading preferences until an offset is valid.
		double delta = cachedDelta;
		if (Double.isNaN(delta)) {
			synchronized (this) {
				delta = cachedDelta;
				if (Double.isNaN(delta)) {
					delta = loadCachedTimeDelta();
					cachedDelta = delta;
				}
			}
		}

		if (Double.isNaN(delta)) {
			return 0L;
		}

		// Example: 120000 ms since boot with a delta of 1000 gives 120 + 1000 = 1120 seconds.
		return (long) ((SystemClock.elapsedRealtime() / 1000.0) + delta);
	}

	public final double loadCachedTimeDelta() {
		SharedPreferences prefs = getSharedPreferences(CACHE_TIME_ZONE, Context.MODE_PRIVATE);

		if (prefs.contains(CACHE_KEY_BOOT_TIMESTAMP)) {
			lastWallTime = prefs.getLong(CACHE_KEY_SYNC_TIMESTAMP, 0L);
			long bootTimestamp = prefs.getLong(CACHE_KEY_BOOT_TIMESTAMP, 0L);
			long lastOffset = prefs.getLong(CACHE_KEY_OFFSET, 0L);
			// Boot time in seconds, taken as wall clock minus uptime. A stored 1000 against a
			// computed 2002 differs by 1002, which is over the 5-second tolerance, so NaN is
			// returned; small rounding drift stays within the tolerance.
			long actualBootTimestamp = (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000L;

			if (Math.abs(bootTimestamp - actualBootTimestamp) < 5) {
				MRGSLog.d("Cached time delta: " + lastOffset + ". Now is " + new Date((long) ((SystemClock.elapsedRealtime() / 1000.0) + lastOffset) * 1000L));
				return lastOffset;
			}
		}

		return Double.NaN;
	}
}
