/*
 * Immutable HTTP response tied to the request that produced it, with status, message, headers,
 * text body and four timing values in milliseconds. Timings that nobody sets keep the builder's
 * -1. readResponse builds it through ResponseBuilder, and toBuilder makes an editable copy.
 */
package games.my.mrgs.internal.api;

import java.util.ArrayList;

import util.RequestBody2;

public final class HttpResponse {
    public final HttpRequest request;
    public final int statusCode;
    public final String message;
    public final ArrayList<RequestBody2> headers;
    public final String body;
    public final long sentAtMillis;
    public final long receivedAtMillis;
    public final long retryDelayMillis;
    public final long totalDurationMillis;

    public HttpResponse(ResponseBuilder builder) {
        this.request = builder.request;
        this.statusCode = builder.statusCode;
        this.message = builder.message;
        this.headers = builder.headers;
        this.body = builder.body;
        this.sentAtMillis = builder.sentAtMillis;
        this.receivedAtMillis = builder.receivedAtMillis;
        this.retryDelayMillis = builder.retryDelayMillis;
        this.totalDurationMillis = builder.totalDurationMillis;
    }

    /**
     * True for any 2xx code: 200 and 204 pass, while 199, 304 and 404 do not.
     */
    public final boolean isSuccessful() {
        return this.statusCode >= 200 && this.statusCode < 300;
    }

    public final ResponseBuilder toBuilder() {
        ResponseBuilder builder = new ResponseBuilder(0);
        builder.sentAtMillis = -1L;
        builder.receivedAtMillis = -1L;
        builder.retryDelayMillis = -1L;
        builder.totalDurationMillis = -1L;
        builder.request = this.request;
        builder.statusCode = this.statusCode;
        builder.message = this.message;
        // Copying the header list keeps builder edits away from this response. The -1 timings
        // written above are overwritten with this response's values.
        builder.headers = new ArrayList<>(this.headers);
        builder.body = this.body;
        builder.sentAtMillis = this.sentAtMillis;
        builder.receivedAtMillis = this.receivedAtMillis;
        builder.retryDelayMillis = this.retryDelayMillis;
        builder.totalDurationMillis = this.totalDurationMillis;
        return builder;
    }
}
