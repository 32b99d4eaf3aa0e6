/*
 * Provider that assembles a PayloadBuilder through the static DependencyFactory.createSession.
 * Each get resolves nine of its ten upstream providers right away and casts each value to the type
 * createSession expects. The casts, not the field names, decide those types: networkClientProvider
 * must supply an AppConfig and telemetryProvider a DeviceInfo2. Nothing is cached, so every get
 * resolves the providers again and builds a new result.
 */
package com.braviria.internal;

import javax.inject.Provider;

import com.braviria.BraviriaParams;

import dagger.internal.Preconditions;

public final class SdkCoreProvider implements Provider {
    public final Provider appKeyProvider;
    public final Provider deviceProfileProvider;
    public final Provider lifecycleProvider;
    public final Provider networkClientProvider;
    public final Provider networkMonitorProvider;
    public final Provider paramsProvider;
    public final Provider privacyProvider;
    public final Provider schedulerProvider;
    public final Provider sessionProvider;
    public final Provider telemetryProvider;

    public SdkCoreProvider(DependencyFactory dependencyFactory, Provider appKeySource, Provider networkClientSource, Provider paramsSource, Provider deviceProfileSource, Provider telemetrySource, Provider privacySource, Provider schedulerSource, Provider networkMonitorSource, Provider sessionSource, Provider lifecycleSource) {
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
        // sessionProvider is passed as the Provider itself, not its value, so whether and when it
        // is resolved is left to createSession. The other arguments are resolved from left to
        // right before the call.
        PayloadBuilder createSession = DependencyFactory.createSession((String) appKeyProvider.get(), (AppConfig) networkClientProvider.get(), (BraviriaParams) paramsProvider.get(), (MediationSettings) deviceProfileProvider.get(), (DeviceInfo2) telemetryProvider.get(), (DeviceInfo3) privacyProvider.get(), (UserIdResolver) schedulerProvider.get(), (GdprConsentChecker) networkMonitorProvider.get(), sessionProvider, (PreferencesHolder) lifecycleProvider.get());
        // A null from createSession throws NullPointerException here instead of reaching the
        // caller.
        Preconditions.checkNotNull(createSession);
        return createSession;
    }
}
