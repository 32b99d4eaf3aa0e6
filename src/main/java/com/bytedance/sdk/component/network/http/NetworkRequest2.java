/*
 * Holds a request's URL, two behaviour flags and a RequestOptions object, all set once in the
 * constructor, and exposes the URL and flags through the Request interface.
 * InternalHttpClient.fetch reads getUrl to open the connection and shouldCollectHeaders to decide
 * whether response headers are copied.
 */
package com.bytedance.sdk.component.network.http;

import com.bytedance.sdk.component.network.Request;
import com.bytedance.sdk.component.network.RequestOptions;

public class NetworkRequest2 implements Request {
    private String url;
    private boolean collectHeaders;
    private boolean retryOnFailure;
    private RequestOptions options;

    public NetworkRequest2(String url, boolean collectHeaders, boolean retryOnFailure, RequestOptions options) {
        this.url=url;
        this.collectHeaders=collectHeaders;
        this.retryOnFailure=retryOnFailure;
        this.options=options;
    }

    @Override
    public boolean shouldRetryOnFailure() {
        return retryOnFailure;
    }

    @Override
    public boolean shouldCollectHeaders() {
        return collectHeaders;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
