/*
 * Mutable builder for HttpRequest. setUrl and setMethod validate their input as they assign it,
 * and build checks url and mediaType before passing itself to the HttpRequest constructor.
 */
package games.my.mrgs.internal.api;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

import util.RequestBody2;

public final class RequestBuilder {
    public URL url;
    public com.google.android.gms.internal.consent_sdk.y_2 body;
    public Method method;
    public MediaType mediaType;
    public ArrayList<RequestBody2> headers;
    public boolean persistent;
    public RequestBuilder2 retryPolicy;
    public RequestTimeouts timeouts;

    /**
     * Defaults are GET, form media type, an empty header list, not persistent, and no retry policy
     * or timeouts.
     */
    public RequestBuilder() {
        method = Method.GET;
        mediaType = MediaType.APPLICATION_FORM;
        headers = new ArrayList<>();
        persistent = false;
        retryPolicy = null;
        timeouts = null;
    }

    // Leaves every field unset; the caller fills them in
    public RequestBuilder(int unused) {}

    /**
     * Appends without replacing, so adding a name twice sends both values.
     */
    public final void addHeader(final String name, final String value) {
        this.headers.add(new RequestBody2(name, value));
    }

    /**
     * A syntax error from URI.create already surfaces as IllegalArgumentException. A
     * MalformedURLException from toURL is rethrown as IllegalArgumentException carrying that
     * exception's cause, not the exception itself.
     */
    public final void setUrl(final String url) {
        if (url == null) {
            throw new NullPointerException("url == null");
        }
        try {
            URL parsed = URI.create(url).toURL();
            if (parsed == null) {
                throw new NullPointerException("url == null");
            }
            this.url = parsed;
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Compares the method's string form. GET or HEAD with a body is rejected, and POST without one
     * is rejected. Other methods accept either, and method and body are assigned only after the
     * checks pass.
     */
    public final void setMethod(Method method, com.google.android.gms.internal.consent_sdk.y_2 body) {
        if (method == null) {
            throw new NullPointerException("method == null");
        }
        if (method.toString().length() == 0) {
            throw new IllegalArgumentException("method.length() == 0");
        }
        if (body != null) {
            String name = method.toString();
            int flags = RequestHelper.defaultFlags;
            if (name.equals("GET") || name.equals("HEAD")) {
                throw new IllegalArgumentException("method " + method + " must not have a request body.");
            }
        }
        if (body == null) {
            String name = method.toString();
            int flags = RequestHelper.defaultFlags;
            if (name.equals("POST")) {
                throw new IllegalArgumentException("method " + method + " must have a request body.");
            }
        }
        this.method = method;
        this.body = body;
    }

    /**
     * Only url and mediaType are checked, so a builder from the int constructor can build with a
     * null method.
     */
    public final HttpRequest build() {
        if (this.url == null) {
            throw new IllegalStateException("url == null");
        } else if (this.mediaType == null) {
            throw new IllegalStateException("MediaType == null");
        } else {
            return new HttpRequest(this);
        }
    }
}
