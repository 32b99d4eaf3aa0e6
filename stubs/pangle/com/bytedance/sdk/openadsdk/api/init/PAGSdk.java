// Stand-in for the Pangle SDK's entry point (the SDK is not served): init checks the app id.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class PAGSdk {
    private static volatile Context context;
    private static volatile PAGConfig config;

    private PAGSdk() {
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (config == null || TextUtils.isEmpty(config.appId)) {
            main.post(() -> callback.fail(4000, "app id is empty"));
            return;
        }
        PAGSdk.context = context.getApplicationContext();
        PAGSdk.config = config;
        main.post(callback::success);
    }

    public static boolean isInitSuccess() {
        return config != null;
    }

    public static Context getContext() {
        return context;
    }
}
