/*
 * On each get, takes a Context from the upstream provider and returns whatever
 * DependencyFactory.createOaidProvider builds from it.
 */
package com.braviria.internal;

import javax.inject.Provider;

import android.content.Context;


public final class ContextInfoProvider2 implements Provider {
    public final Provider contextProvider;

    public ContextInfoProvider2(DependencyFactory dependencyFactory, Provider provider) {
        this.contextProvider = provider;
    }

    @Override
    public final Object get() {
        return DependencyFactory.createOaidProvider((Context) contextProvider.get());
    }
}
