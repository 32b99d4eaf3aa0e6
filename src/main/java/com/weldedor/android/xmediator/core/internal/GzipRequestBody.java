/*
 * Wraps another OkHttp request body so that its bytes are written through a gzip sink, keeping the
 * delegate's content type.
 */
package com.weldedor.android.xmediator.core.internal;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public final class GzipRequestBody extends RequestBody {
    public final RequestBody delegate;

    public GzipRequestBody(RequestBody delegate) {
        this.delegate = delegate;
    }

    @Override
    public final long contentLength() {
        // The compressed size is not known before writing, and OkHttp treats -1 as an unknown
        // length.
        return -1L;
    }

    @Override
    public final MediaType contentType() {
        return this.delegate.contentType();
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        // Compresses the delegate's body through a gzip sink
        ml.y_2 gzipSink = nl.a_2.J(new ml.o_2(sink));
        // Closing in finally means the wrapping sink is closed even when the delegate's write
        // throws.
        try {
            this.delegate.writeTo(gzipSink);
        } finally {
            gzipSink.close();
        }
    }
}
