package com.braviria.internal;

import android.content.Context;

/**
 * Each get() fetches the context again and builds a new provider; nothing is cached here.
 */
public final class StorageProvider implements qc.c_2 {
   public final qc.c_2 contextProvider;

   public StorageProvider(DependencyFactory factory, qc.c_2 contextProvider) {
      this.contextProvider = contextProvider;
   }

   @Override
   public final Object get() {
      Context context = (Context)this.contextProvider.get();
      return DependencyFactory.createMrgsProvider(context);
   }
}
