/*
 * Lazy log message supplier that prefixes the formatted throwable with the safeCall label, so the
 * string is built only when invoke is called.
 */
package com.weldedor.android.xmediator.core.internal;

import errors.ThrowableFormatter;

import kotlin.jvm.functions.Function0;

public final class ErrorMessageSupplier2 implements Function0 {
   public final Throwable error;

   public ErrorMessageSupplier2(Throwable error) {
      this.error = error;
   }

   @Override
   public final Object invoke() {
      return "(HelperMethods) safeCall: " + ThrowableFormatter.describe(this.error);
   }
}
