/*
 * OkHttp interceptor that gzip-compresses outgoing request bodies while the compression toggle is
 * on. A request passes through unchanged if the toggle is off, it has no body, or it already
 * carries a Content-Encoding header. Otherwise the body is wrapped in GzipRequestBody, a size
 * message is logged, and a rebuilt request carrying a gzip Content-Encoding header proceeds down
 * the chain.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.Level;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class GzipRequestInterceptor implements Interceptor {
    public final Logger logger;

    /**
     * The default constructor logs to the console; the int constructor ignores its argument and
     * uses a no-op logger.
     */
    public GzipRequestInterceptor() {
        this.logger = ConsoleLogger.INSTANCE;
    }

    public GzipRequestInterceptor(int i) {
        this.logger = NoopLogger.INSTANCE;
    }

    /**
     * Reads both bodies' contentLength for the log text; any throwable, including a checked
     * IOException, is rethrown unchanged through rethrow.
     */
    public static final String describeCompression$lambda$1(RequestBody requestBody, RequestBody compressedBody) {
        try {
            return "Request compressed: before " + requestBody.contentLength() + " -> after " + compressedBody.contentLength();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        chain.getClass();
        if (!XMediatorToggles.INSTANCE.isRequestBodyCompressionEnabled$com_weldedor_android_xmediator_core()) {
            return chain.proceed(chain.request());
        }
        Request originalRequest = chain.request();
        RequestBody body = originalRequest.body();
        if (body == null) {
            return chain.proceed(originalRequest);
        }
        // An existing Content-Encoding header of any value leaves the request uncompressed, so
        // this interceptor never encodes a body twice.
        String value = originalRequest.header("Content-Encoding");
        if (value != null) {
            return chain.proceed(originalRequest);
        }
        GzipRequestBody sink = new GzipRequestBody(body);
        Logger logger = this.logger;
        Category.Companion companion = Category.Companion;
        companion.getClass();
        // The message is produced by a supplier, and the logger decides whether to build it.
        logger.log(Level.INFO, RequestCompressionLog.CATEGORY, new FailureMessageSupplier(11, body, sink));
        Request.Builder newBuilder = originalRequest.newBuilder();
        newBuilder.d("Content-Encoding", "gzip");
        // Keeps the original HTTP method and replaces only the body.
        newBuilder.method(originalRequest.method(), sink);
        return chain.proceed(newBuilder.build());
    }

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
