// Stand-in for the Pangle SDK's app info helper.
package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.ContextHolder;

public final class AppInfoUtils {
    private AppInfoUtils() {
    }

    /** The app's version code, or null when it cannot be read. */
    public static String getVersionCode() {
        Context context = ContextHolder.getContext();
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode());
        } catch (Exception e) {
            return null;
        }
    }
}
