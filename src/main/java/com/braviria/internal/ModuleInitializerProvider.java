/*
 * Provider with nothing to resolve that returns a new ModuleInitializer on every get.
 */
package com.braviria.internal;

import javax.inject.Provider;


public final class ModuleInitializerProvider implements Provider {
    public ModuleInitializerProvider(DependencyFactory dependencyFactory) {
    }

    @Override
    public final Object get() {
        return new ModuleInitializer();
    }
}
