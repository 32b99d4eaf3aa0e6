// Stand-in for the Pangle SDK's exception monitor: logs what the SDK caught, with the site's code.
package com.bytedance.sdk.openadsdk.monitor;

import android.util.Log;

public final class ExceptionReporter {
    private ExceptionReporter() {
    }

    public static void report(Throwable throwable, String tag, String scene, String extra, int site) {
        Log.w("Pangle", "caught at site " + site + (tag.isEmpty() ? "" : " " + tag), throwable);
    }
}
