/*
 * Defers building a request or response log message for one ApiRequestHelper until invoke() is
 * called.
 */
package com.drabenex.xmediator.core.infrastructure.api;

import kotlin.jvm.functions.Function0;

public final class ProviderCallSupplier implements Function0 {
    public final int variant;
    public final ApiRequestHelper helper;

    public ProviderCallSupplier(ApiRequestHelper helper, int variant) {
        this.variant = variant;
        this.helper = helper;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        ApiRequestHelper helper = this.helper;
        // Variant 0 yields the request message, and every other value, not only 1, yields the
        // response message.
        switch (variant) {
            case 0:
                return ApiRequestHelper.requestMessage(helper);
            default:
                return ApiRequestHelper.responseMessage(helper);
        }
    }
}
