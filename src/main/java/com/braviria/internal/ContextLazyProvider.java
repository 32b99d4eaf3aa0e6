/*
 * On each get, asks the shared DependencyFactory.INSTANCE for a preferences Lazy built from the
 * upstream Context. A null result makes Preconditions.checkNotNull throw NullPointerException
 * rather than being returned.
 */
package com.braviria.internal;

import javax.inject.Provider;

import android.content.Context;

import kotlin.Lazy;

import dagger.internal.Preconditions;

public final class ContextLazyProvider implements Provider {
    public final Provider contextProvider;

    public ContextLazyProvider(DependencyFactory dependencyFactory, Provider provider) {
        this.contextProvider = provider;
    }

    @Override
    public final Object get() {
        Lazy lazy = DependencyFactory.INSTANCE.createPreferencesLazy((Context) contextProvider.get());
        Preconditions.checkNotNull(lazy);
        return lazy;
    }
}
