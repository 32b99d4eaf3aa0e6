/*
 * Builds a failure message from a name and an exception on invoke; i picks the builder.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.HeliumAdaptersNetworkStatusProvider;

import java.util.Map;

import kotlin.jvm.functions.Function0;

public final class ClassLoaderFailureMessage implements Function0 {
    public final int i;
    public final String name;
    public final Exception exception;

    public ClassLoaderFailureMessage(String str, Exception exception, int i) {
        this.i = i;
        this.name = str;
        this.exception = exception;
    }

    @Override
    public final Object invoke() {
        switch (i) {
            case 0:
                // Hands e.c the exception and a builder holding "Failed to apply Custom
                // ClassLoader for ", the name and a space, returning its result.
                Map<String, String> map = AppLovinAdapterInitializer.adapterClassNames;
                return com.mbridge.msdk.advanced.manager.e.c(exception,
                        new StringBuilder("Failed to apply Custom ClassLoader for ").append(name).append(' '));
            default:
                // Any other i delegates to adapterRetrievalErrorMessage with the same name and
                // exception.
                return HeliumAdaptersNetworkStatusProvider.adapterRetrievalErrorMessage(name, exception);
        }
    }
}
