/*
 * Defers building a host-switch log message for a URL: index 0 gives the success message, and any
 * other index gives the failure message.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

import okhttp3.HttpUrl;

public final class UrlFunction0 implements Function0 {
    public final int index;
    public final HttpUrl url;

    public UrlFunction0(HttpUrl url, int index) {
        this.index = index;
        this.url = url;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return SwitchToMainHostLambda.successMessage(this.url);
            default:
                return SwitchToMainHostLambda.failureMessage(this.url);
        }
    }
}
