// Stand-in for the Pangle SDK's HTTP request contract.
package com.bytedance.sdk.component.network;

public interface Request {
    String getUrl();

    boolean shouldCollectHeaders();

    boolean shouldRetryOnFailure();
}
