// Stand-in for the Tapjoy SDK's thread helper.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public final class TapjoyUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TapjoyUtil() {
    }

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
