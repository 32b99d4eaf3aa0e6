// Stand-in for the Pangle SDK's per-request options.
package com.bytedance.sdk.component.network;

public final class RequestOptions {
    public final int timeoutMillis;

    public RequestOptions(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
}
