// Stand-in for the Pangle SDK's express (template) render result.
package com.bytedance.sdk.component.adexpress.model;

public final class ExpressResult {
    public final boolean success;
    public final int code;

    public ExpressResult(boolean success, int code) {
        this.success = success;
        this.code = code;
    }
}
