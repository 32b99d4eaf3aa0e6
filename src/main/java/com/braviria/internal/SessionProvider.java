package com.braviria.internal;

public final class SessionProvider implements qc.c_2 {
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
