// Stand-in for the Tapjoy SDK's placement action request (a purchase or a reward to grant).
package com.tapjoy;

public interface TJActionRequest {
    String getRequestId();

    void completed();

    void cancelled();
}
