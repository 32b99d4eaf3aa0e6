/*
 * Carries the result of a request: a status code, a body of type T, a message and, through the
 * four-argument constructor, a header map; the three-argument form leaves headers null.
 * InternalHttpClient builds it with a byte[] body, where code 0 and a null body mark failure. A
 * RequestMetrics listener can be attached afterwards with setListener.
 */
package com.bytedance.sdk.component.network.http;

import com.bytedance.sdk.component.network.RequestMetrics;
import com.bytedance.sdk.component.network.Response;

import java.util.Map;

public class NetworkResponse<T> implements Response {
    private RequestMetrics listener;
    private int code;
    private T body;
    private String message;
    Map<String, String> headers;

    public NetworkResponse(int code, T body, String message) {
        this.code=code;
        this.body=body;
        this.message=message;
    }

    public NetworkResponse(int code, T body, String message, Map<String, String> headers) {
        this(code, body, message);
        this.headers =headers;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public T getBody() {
        return body;
    }

    public void setListener(RequestMetrics listener) {
        this.listener = listener;
    }

    @Override
    public int getCode() {
        return code;
    }
}
