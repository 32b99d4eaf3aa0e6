/*
 * Holds process-wide media settings in static fields: the application context and cache directory
 * set by init, a shared network client, and an enabled flag. getRequestClient and getCacheDir fill
 * their values lazily on first use, so init must run before getCacheDir, because that method needs
 * the context.
 */
package com.bykv.vk.openvk.component.media.config;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.component.net.core.NetClient;
import com.bytedance.sdk.openadsdk.monitor.ExceptionReporter;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class MediaConfig {
    public static boolean enabled;
    private static Context appContext;
    private static String cacheDir;
    private static NetClient requestClient;

    public static boolean isEnabled() {
        return enabled;
    }

    public static NetClient getRequestClient() {
        // The client is built once with 10-second connect, read and write timeouts, unless
        // setRequestClient supplied one first; later calls reuse that same instance.
        if (requestClient == null) {
            requestClient = new NetClient.Builder("v_config").connectTimeout(10000L, TimeUnit.MILLISECONDS).readTimeout(10000L, TimeUnit.MILLISECONDS).writeTimeout(10000L, TimeUnit.MILLISECONDS).build();
        }
        return requestClient;
    }

    public static String getCacheDir() {
        // A directory passed to init is kept as it is; only a null or empty value causes a folder
        // to be created under the app's files directory.
        if (TextUtils.isEmpty(MediaConfig.cacheDir)) {
            try {
                File dir = new File(getAppContext().getFilesDir(), "ttad_dir");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                cacheDir = dir.getAbsolutePath();
            } catch (Throwable t) {
                ExceptionReporter.report(t, "", "", "", 40);
            }
        }
        return MediaConfig.cacheDir;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Both values are overwritten; passing a null or empty dir lets getCacheDir derive one later.
     */
    public static void init(Context context, String dir) {
        appContext = context;
        cacheDir = dir;
    }

    public static void setRequestClient(NetClient client) {
        requestClient = client;
    }
}
