/*
 * On each get(), fetches a Context from the injected provider and returns
 * DependencyFactory.createAfidProvider for it; nothing is cached, so every call repeats both
 * steps.
 */
package com.braviria.internal;

import javax.inject.Provider;

import android.content.Context;

public final class ClientConfigProvider implements Provider {
   public final Provider contextProvider;

   public ClientConfigProvider(DependencyFactory factory, Provider contextProvider) {
      this.contextProvider = contextProvider;
   }

   @Override
   public final Object get() {
      Context context = (Context)this.contextProvider.get();
      return DependencyFactory.createAfidProvider(context);
   }
}
