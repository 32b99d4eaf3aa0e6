package com.braviria.internal;

public final class RuntimeProvider implements qc.c_2 {
   public final DependencyFactory factory;

   public RuntimeProvider(DependencyFactory factory) {
      this.factory = factory;
   }

   /**
    * Returns a new OmidActivator on every call; no instance is shared.
    */
   @Override
   public final Object get() {
      OmidActivator activator = new OmidActivator();
      return activator;
   }
}
