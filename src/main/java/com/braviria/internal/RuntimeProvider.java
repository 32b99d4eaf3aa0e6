/*
 * Returns a newly constructed OmidActivator on each get() call, so this provider shares no
 * instance between callers.
 */
package com.braviria.internal;

import javax.inject.Provider;

public final class RuntimeProvider implements Provider {
   public final DependencyFactory factory;

   public RuntimeProvider(DependencyFactory factory) {
      this.factory = factory;
   }

   @Override
   public final Object get() {
      return new OmidActivator();
   }
}
