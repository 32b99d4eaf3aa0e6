/*
 * Unlike the providers here that build a value per call, every get() yields the same
 * OmidAdSessionFactory.INSTANCE object, so all callers share it.
 */
package com.braviria.internal;

import javax.inject.Provider;

public final class SessionProvider implements Provider {
   public final DependencyFactory factory;

   public SessionProvider(DependencyFactory factory) {
      this.factory = factory;
   }

   /**
    * Returns the one OmidAdSessionFactory.
    */
   @Override
   public final Object get() {
      return OmidAdSessionFactory.INSTANCE;
   }
}
