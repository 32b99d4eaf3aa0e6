package com.braviria.internal;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import android.content.res.AssetManager;

import java.io.File;

public final class TemplateLoaderProvider implements Provider {
   public final AdsDirProvider fileProvider;
   public final Provider sessionProvider;
   public final AssetManagerProvider assetManager;
   public final HttpClientProvider2 keyProvider;

   public TemplateLoaderProvider(HttpClientFactory factory, AdsDirProvider fileProvider, Provider sessionProvider, AssetManagerProvider assetManager, HttpClientProvider2 keyProvider) {
      this.fileProvider = fileProvider;
      this.sessionProvider = sessionProvider;
      this.assetManager = assetManager;
      this.keyProvider = keyProvider;
   }

   /**
    * Every get() resolves the ads directory, session, assets and downloader again and builds a new
    * loader. Each provider must return the type cast here.
    */
   @Override
   public final Object get() {
      File ads = (File)this.fileProvider.get();
      AdLoader2 adSession = (AdLoader2)this.sessionProvider.get();
      AssetManager assetManager = (AssetManager)this.assetManager.get();
      FileDownloader downloader = (FileDownloader)this.keyProvider.get();
      ConnectionHelper adsLoader = HttpClientFactory.createAdsLoader(ads, adSession, assetManager, downloader);
      Preconditions.checkNotNullFromProvides(adsLoader);
      return adsLoader;
   }
}
