/*
 * On each get, takes a Context from the upstream provider and returns whatever
 * DependencyFactory.createGaidProvider builds from it.
 */
package com.braviria.internal;

import javax.inject.Provider;

import android.content.Context;


public final class ContextDeviceProvider implements Provider {
    public final Provider contextProvider;

    public ContextDeviceProvider(DependencyFactory dependencyFactory, Provider provider) {
        this.contextProvider = provider;
    }

    @Override
    public final Object get() {
        return DependencyFactory.createGaidProvider((Context) contextProvider.get());
    }
}
