package com.braviria.internal;

import com.braviria.BraviriaParams;

import checks.Preconditions2;
import inject.LazyProvider;
import inject.Provider;

/**
 * Resolves ten dependencies and hands them to DependencyFactory.createSession.
 */
public final class SdkCoreProvider implements Provider {
    public final Provider appKeyProvider;
    public final LazyProvider deviceProfileProvider;
    public final LazyProvider lifecycleProvider;
    public final LazyProvider networkClientProvider;
    public final LazyProvider networkMonitorProvider;
    public final Provider paramsProvider;
    public final LazyProvider privacyProvider;
    public final LazyProvider schedulerProvider;
    public final LazyProvider sessionProvider;
    public final LazyProvider telemetryProvider;

    /**
     * Constructor parameter order differs from createSession's argument order, so wiring code must
     * follow this signature.
     */
    public SdkCoreProvider(DependencyFactory dependencyFactory, Provider appKeySource, LazyProvider networkClientSource, Provider paramsSource, LazyProvider deviceProfileSource, LazyProvider telemetrySource, LazyProvider privacySource, LazyProvider schedulerSource, LazyProvider networkMonitorSource, LazyProvider sessionSource, LazyProvider lifecycleSource) {
        this.appKeyProvider = appKeySource;
        this.networkClientProvider = networkClientSource;
        this.paramsProvider = paramsSource;
        this.deviceProfileProvider = deviceProfileSource;
        this.telemetryProvider = telemetrySource;
        this.privacyProvider = privacySource;
        this.schedulerProvider = schedulerSource;
        this.networkMonitorProvider = networkMonitorSource;
        this.sessionProvider = sessionSource;
        this.lifecycleProvider = lifecycleSource;
    }

    @Override
    public final Object get() {
        // The casts, not the field names, decide what each provider must supply. sessionProvider
        // is passed itself, not resolved here.
        PayloadBuilder createSession = DependencyFactory.createSession((String) appKeyProvider.get(), (SdkConfig) networkClientProvider.get(), (BraviriaParams) paramsProvider.get(), (MediationSettings) deviceProfileProvider.get(), (DeviceInfo2) telemetryProvider.get(), (DeviceInfo3) privacyProvider.get(), (UserIdResolver) schedulerProvider.get(), (GdprConsentChecker) networkMonitorProvider.get(), sessionProvider, (NetworkStatsProvider) lifecycleProvider.get());
        // A null session is stopped here instead of being returned.
        Preconditions2.checkNotNull(createSession);
        return createSession;
    }
}
