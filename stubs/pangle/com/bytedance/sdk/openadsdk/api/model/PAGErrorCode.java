// Stand-in for the Pangle SDK's load error codes.
package com.bytedance.sdk.openadsdk.api.model;

public final class PAGErrorCode {
    public static final int SDK_NOT_INITIALIZED = 4001;
    public static final int INVALID_PLACEMENT = 4002;

    private PAGErrorCode() {
    }
}
