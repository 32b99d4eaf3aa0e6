/*
 * Rebuilds each outgoing request, passing the name x3m-settings to the request builder with the
 * value "ok" when enabled is true and "error" when it is false. The chain then continues with the
 * rebuilt request.
 */
package com.weldedor.android.xmediator.core.internal;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class SettingsHeaderInterceptor implements Interceptor {
    public final boolean enabled;

    public SettingsHeaderInterceptor(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) {
        chain.getClass();
        Request.Builder builder = chain.request().newBuilder();
        builder.a("x3m-settings", this.enabled ? "ok" : "error");
        return chain.proceed(builder.build());
    }
}
