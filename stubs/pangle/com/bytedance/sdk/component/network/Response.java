// Stand-in for the Pangle SDK's HTTP response contract.
package com.bytedance.sdk.component.network;

public interface Response {
    int getCode();

    Object getBody();

    String getMessage();
}
