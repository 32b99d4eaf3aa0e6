/*
 * Returns the shared MediationSettings.INSTANCE on every get, after a null check, so all callers
 * receive the same object.
 */
package com.braviria.internal;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class SingletonProvider implements Provider {
    public final DependencyFactory module;

    public SingletonProvider(DependencyFactory dependencyFactory) {
        this.module = dependencyFactory;
    }

    @Override
    public final Object get() {
        // Calling getClass() on a null module throws NullPointerException, so a missing
        // DependencyFactory fails at this point.
        this.module.getClass();
        MediationSettings mediationSettings = MediationSettings.INSTANCE;
        Preconditions.checkNotNull(mediationSettings);
        return mediationSettings;
    }
}
