/*
 * Builds an AssetAdsDataSource from an ads directory File, an EventTracker, an AssetManager and a
 * FileDownloader, through the HttpClientFactory singleton.
 */
package com.braviria.internal;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import android.content.res.AssetManager;

import java.io.File;

public final class TemplateLoaderProvider implements Provider {
   public final Provider fileProvider;
   public final Provider sessionProvider;
   public final Provider assetManager;
   public final Provider keyProvider;

   public TemplateLoaderProvider(HttpClientFactory factory, Provider fileProvider, Provider sessionProvider, Provider assetManager, Provider keyProvider) {
      this.fileProvider = fileProvider;
      this.sessionProvider = sessionProvider;
      this.assetManager = assetManager;
      this.keyProvider = keyProvider;
   }

   @Override
   public final Object get() {
      // sessionProvider must yield an EventTracker and keyProvider a FileDownloader, or these
      // casts throw ClassCastException.
      File ads = (File)this.fileProvider.get();
      EventTracker adSession = (EventTracker)this.sessionProvider.get();
      AssetManager assetManager = (AssetManager)this.assetManager.get();
      FileDownloader downloader = (FileDownloader)this.keyProvider.get();
      AssetAdsDataSource adsLoader = HttpClientFactory.INSTANCE.createAdsLoader(ads, adSession, assetManager, downloader);
      // A null loader makes Dagger's provides-check throw, and each get() repeats the factory call
      // rather than reusing an earlier result.
      Preconditions.checkNotNullFromProvides(adsLoader);
      return adsLoader;
   }
}
