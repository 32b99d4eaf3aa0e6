/*
 * Shared Function0 instance whose invoke always returns the same fixed ODID error text.
 */
package com.braviria.internal;

import kotlin.jvm.functions.Function0;

public final class OdidErrorMessage implements Function0 {
   public static final OdidErrorMessage instance = new OdidErrorMessage();

   @Override
   public final Object invoke() {
      return "Couldn't request ODID";
   }
}
