package com.braviria.internal;

import android.content.res.AssetManager;

import java.io.File;

public final class TemplateLoaderProvider implements qc.c_2 {
   public final AdsDirProvider fileProvider;
   public final qc.a_2 sessionProvider;
   public final AssetManagerProvider assetManager;
   public final HttpClientProvider2 keyProvider;

   public TemplateLoaderProvider(HttpClientFactory factory, AdsDirProvider fileProvider, qc.a_2 sessionProvider, AssetManagerProvider assetManager, HttpClientProvider2 keyProvider) {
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
      hl.d_2.i(adsLoader);
      return adsLoader;
   }
}
