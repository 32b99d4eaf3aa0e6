/*
 * javax.inject Provider that creates a new AdsViewModel on every get. It resolves five upstream
 * providers in turn: an Application, a String key, a cache File, an AssetAdsDataSource and a
 * Boolean flag.
 */
package com.braviria.internal;

import javax.inject.Provider;

import android.app.Application;

import java.io.File;


public final class SdkConfigProvider implements Provider {
    public final Provider applicationProvider;
    public final Provider cacheDirProvider;
    public final Provider cachePolicyProvider;
    public final Provider enabledProvider;
    public final Provider keyProvider;

    public SdkConfigProvider(Provider applicationSource, Provider keySource, Provider adsDirProvider, Provider cachePolicySource, Provider enabledSource) {
        this.applicationProvider = applicationSource;
        this.keyProvider = keySource;
        this.cacheDirProvider = adsDirProvider;
        this.cachePolicyProvider = cachePolicySource;
        this.enabledProvider = enabledSource;
    }

    @Override
    public final Object get() {
        // The Boolean is unboxed with booleanValue(), so a null from enabledProvider throws
        // NullPointerException before the AdsViewModel is built.
        return new AdsViewModel((Application) applicationProvider.get(), (String) keyProvider.get(), (File) cacheDirProvider.get(), (AssetAdsDataSource) cachePolicyProvider.get(), ((Boolean) enabledProvider.get()).booleanValue());
    }
}
