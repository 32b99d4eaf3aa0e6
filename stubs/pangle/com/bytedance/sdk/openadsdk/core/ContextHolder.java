// Stand-in for the Pangle SDK's context holder: the context the SDK was initialized with.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public final class ContextHolder {
    private ContextHolder() {
    }

    public static Context getContext() {
        return PAGSdk.getContext();
    }
}
