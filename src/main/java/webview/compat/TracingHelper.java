/*
 * Static pass-throughs to WebView and TracingController calls: setting the data directory suffix,
 * getting a WebView's looper and the WebView class loader, getting the shared tracing controller,
 * and stopping or querying a trace. Each method forwards its arguments and returns the platform
 * result unchanged.
 */
package webview.compat;

import android.os.Looper;
import android.webkit.TracingConfig;
import android.webkit.TracingController;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.io.OutputStream;
import java.util.concurrent.Executor;

import web.messaging.TracingConfigBase;

public final class TracingHelper {

    /**
     * The platform accepts the suffix only before any WebView is created in the process.
     */
    public static void setDataDirectorySuffix(@NonNull String suffix) {
        WebView.setDataDirectorySuffix(suffix);
    }

    @NonNull
    public static Looper getWebViewLooper(@NonNull WebView webView) {
        return webView.getWebViewLooper();
    }

    @NonNull
    public static ClassLoader getWebViewClassLoader() {
        return WebView.getWebViewClassLoader();
    }

    @NonNull
    public static TracingController getTracingController() {
        return TracingController.getInstance();
    }

    public static void createTracingConfig(@NonNull TracingController api,
                                           @NonNull TracingConfigBase tracingConfig) {
        new TracingConfig.Builder();
        // Always ends in a NullPointerException.
        throw null;
    }

    public static boolean stopTracing(@NonNull TracingController api, OutputStream outputStream,
                                      @NonNull Executor executor) {
        // The trace is written to outputStream with callbacks run on executor, and the platform's
        // boolean result is returned as is.
        return api.stop(outputStream, executor);
    }

    public static boolean isTracing(@NonNull TracingController api) {
        return api.isTracing();
    }
}
