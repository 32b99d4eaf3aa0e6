// Stand-in for the Pangle SDK's stream helper.
package com.bytedance.sdk.component.utils;

import java.io.Closeable;

public final class CrashInfo {
    private CrashInfo() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // Nothing to do for a stream that will not close.
        }
    }
}
