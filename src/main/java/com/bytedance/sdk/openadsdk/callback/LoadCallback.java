/*
 * Callback that receives a single ExpressResult through onResult.
 */
package com.bytedance.sdk.openadsdk.callback;

import com.bytedance.sdk.component.adexpress.model.ExpressResult;

public interface LoadCallback {
    void onResult(ExpressResult result);
}
