// Stand-in for the Pangle SDK's HTTP contracts, which the held InternalHttpClient implements.
package com.bytedance.sdk.component.network;

public interface HttpClient {
    Response execute(Request request);
}
