package com.braviria.internal;

import javax.inject.Provider;

public final class SessionProvider implements Provider {
   public final DependencyFactory factory;

   public SessionProvider(DependencyFactory factory) {
      this.factory = factory;
   }

   /**
    * Returns a new OmidAdSessionFactory on every call; no instance is shared.
    */
   @Override
   public final Object get() {
      OmidAdSessionFactory factory = new OmidAdSessionFactory();
      return factory;
   }
}
