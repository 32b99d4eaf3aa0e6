/*
 * Starts the ad provider by logging an info message and then handing the static ad-type config to
 * the injected ProviderF. The constructor always sets the config source to
 * AdTypeConfigProvider.INSTANCE, and start casts it back to that type.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class AdProviderStarter {
    public final ProviderF factory;
    public final DebugConfigSource configSource;

    public AdProviderStarter(ProviderF factory) {
        AdTypeConfigProvider configProvider = AdTypeConfigProvider.INSTANCE;
        this.factory = factory;
        this.configSource = configProvider;
    }

    public final Object start(StartContinuation continuation) {
        AdProviderLog.logInfo(new NoArgSupplier(14));
        ProviderF providerF = this.factory;
        ((AdTypeConfigProvider) this.configSource).getClass();
        Object result = providerF.provide(AdTypeConfigProvider.adTypeConfig, continuation);
        // The suspended marker is passed through unchanged so the caller suspends too; any other
        // result means the provider finished, and Unit is returned.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.a;
    }

    public static final String startingMessage() {
        return "Starting ad provider";
    }
}
