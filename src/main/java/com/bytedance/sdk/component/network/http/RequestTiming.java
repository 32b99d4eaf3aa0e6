/*
 * Mutable holder for three long durations of a request, total, connect and response, each written
 * by its own setter; as a RequestMetrics it can be attached to a NetworkResponse through
 * setListener.
 */
package com.bytedance.sdk.component.network.http;

import com.bytedance.sdk.component.network.RequestMetrics;

public class RequestTiming implements RequestMetrics {
    private long totalMillis;
    private long connectMillis;
    private long responseMillis;

    public void setTotalMillis(long totalMillis) {
        this.totalMillis = totalMillis;
    }

    public void setConnectMillis(long connectMillis) {
        this.connectMillis = connectMillis;
    }

    public void setResponseMillis(long responseMillis) {
        this.responseMillis = responseMillis;
    }
}
