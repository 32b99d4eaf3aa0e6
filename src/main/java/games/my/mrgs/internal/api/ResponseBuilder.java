/*
 * Mutable builder for HttpResponse; build requires a request, a non-negative status and a message.
 */
package games.my.mrgs.internal.api;

import java.util.ArrayList;

import util.RequestBody2;

public final class ResponseBuilder {
    public HttpRequest request;
    public String message;
    public String body;
    public int statusCode;
    public long sentAtMillis;
    public long receivedAtMillis;
    public long retryDelayMillis;
    public long totalDurationMillis;
    public ArrayList<RequestBody2> headers;

    /**
     * Uses -1 as the unset marker for the status and all four timings, and starts an empty header
     * list that readResponse appends to.
     */
    public ResponseBuilder() {
        this.statusCode = -1;
        this.sentAtMillis = -1;
        this.receivedAtMillis = -1;
        this.retryDelayMillis = -1;
        this.totalDurationMillis = -1;
        this.headers = new ArrayList<>();
    }

    // Leaves every field unset; the caller fills them in
    public ResponseBuilder(int unused) {}

    /**
     * Under the default constructor the status stays -1 until set, so build fails with "code < 0:
     * -1".
     */
    public final HttpResponse build() {
        if (this.request == null) {
            throw new IllegalStateException("request == null");
        } else if (this.statusCode < 0) {
            throw new IllegalStateException("code < 0: " + this.statusCode);
        } else if (this.message == null) {
            throw new IllegalStateException("message == null");
        } else {
            return new HttpResponse(this);
        }
    }
}
