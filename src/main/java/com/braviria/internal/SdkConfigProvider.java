package com.braviria.internal;

import javax.inject.Provider;

import android.app.Application;

import java.io.File;


/**
 * Assembles an AdsViewModel from application, key, cache directory, cache policy and enabled flag.
 */
public final class SdkConfigProvider implements Provider {
    public final Provider applicationProvider;
    public final AdsDirProvider cacheDirProvider;
    public final CachePolicyProvider cachePolicyProvider;
    public final Provider enabledProvider;
    public final Provider keyProvider;

    public SdkConfigProvider(Provider applicationSource, Provider keySource, AdsDirProvider adsDirProvider, CachePolicyProvider cachePolicySource, Provider enabledSource) {
        this.applicationProvider = applicationSource;
        this.keyProvider = keySource;
        this.cacheDirProvider = adsDirProvider;
        this.cachePolicyProvider = cachePolicySource;
        this.enabledProvider = enabledSource;
    }

    @Override
    public final Object get() {
        // Builds a new AdsViewModel per get(); a null from enabledProvider throws
        // NullPointerException on unboxing.
        return new AdsViewModel((Application) applicationProvider.get(), (String) keyProvider.get(), (File) cacheDirProvider.get(), (CachePolicy2) cachePolicyProvider.get(), ((Boolean) enabledProvider.get()).booleanValue());
    }
}
