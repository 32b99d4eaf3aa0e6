/*
 * Immutable HTTP request holding URL, method, media type, headers, body, persistence flag, retry
 * policy and timeouts, all copied from a RequestBuilder whose build method checks url and
 * mediaType first.
 */
package games.my.mrgs.internal.api;

import java.net.URL;
import java.util.ArrayList;

import util.RequestBody2;

public final class HttpRequest {
    public final URL url;
    public final Method method;
    public final MediaType mediaType;
    public final ArrayList<RequestBody2> headers;
    public final com.google.android.gms.internal.consent_sdk.y_2 body;
    public final boolean persistent;
    public final RequestBuilder2 retryPolicy;
    public final RequestTimeouts timeouts;

    public HttpRequest(RequestBuilder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.mediaType = builder.mediaType;
        this.headers = builder.headers;
        this.body = builder.body;
        this.persistent = builder.persistent;
        this.retryPolicy = builder.retryPolicy;
        this.timeouts = builder.timeouts;
    }

    /**
     * Starts from the no-defaults builder and copies every field. The header list is copied, so
     * headers added to the builder do not change this request, while the other fields are shared
     * references.
     */
    public final RequestBuilder toBuilder() {
        RequestBuilder builder = new RequestBuilder(0);
        builder.url = this.url;
        builder.method = this.method;
        builder.mediaType = this.mediaType;
        builder.headers = new ArrayList<>(this.headers);
        builder.body = this.body;
        builder.persistent = this.persistent;
        builder.retryPolicy = this.retryPolicy;
        builder.timeouts = this.timeouts;
        return builder;
    }
}
