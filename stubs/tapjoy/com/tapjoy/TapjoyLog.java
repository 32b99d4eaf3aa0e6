// Stand-in for the Tapjoy SDK's logger: logcat, filtered by the level set at connect.
package com.tapjoy;

import android.util.Log;

public final class TapjoyLog {
    private static final String TAG = "Tapjoy";
    private static volatile TJLogLevel level = TJLogLevel.ERROR;

    private TapjoyLog() {
    }

    public static void setLevel(TJLogLevel logLevel) {
        level = logLevel;
    }

    public static void setDebugEnabled(boolean enabled) {
        level = enabled ? TJLogLevel.DEBUG : TJLogLevel.ERROR;
    }

    public static boolean isLoggingEnabled() {
        return level == TJLogLevel.DEBUG;
    }

    public static void d(String message) {
        if (level.compareTo(TJLogLevel.DEBUG) <= 0) Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        if (level.compareTo(TJLogLevel.INFO) <= 0) Log.i(TAG, String.valueOf(message));
    }

    public static void w(String message) {
        if (level.compareTo(TJLogLevel.WARNING) <= 0) Log.w(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
