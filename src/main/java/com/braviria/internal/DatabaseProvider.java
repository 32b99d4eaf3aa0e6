/*
 * Assembles a JsBridge from an Application, a SessionProvider2, an ads directory File and a
 * CachePolicy2, each obtained from its own provider.
 */
package com.braviria.internal;

import javax.inject.Provider;

import android.app.Application;

import java.io.File;

public final class DatabaseProvider implements Provider {
   public final Provider applicationProvider;
   public final Provider settingsProvider;
   public final AdsDirProvider fileProvider;
   public final CachePolicyProvider storageProvider;

   public DatabaseProvider(Provider applicationProvider, Provider settingsProvider, AdsDirProvider fileProvider, CachePolicyProvider storageProvider) {
      this.applicationProvider = applicationProvider;
      this.settingsProvider = settingsProvider;
      this.fileProvider = fileProvider;
      this.storageProvider = storageProvider;
   }

   @Override
   public final Object get() {
      // The four dependencies are resolved in this order on every call, and each call constructs a
      // new JsBridge, so any sharing must come from a scope around this provider.
      Application application = (Application)this.applicationProvider.get();
      SessionProvider2 settings = (SessionProvider2)this.settingsProvider.get();
      File ads = (File)this.fileProvider.get();
      CachePolicy2 cachePolicy = (CachePolicy2)this.storageProvider.get();
      return new JsBridge(application, settings, ads, cachePolicy);
   }
}
