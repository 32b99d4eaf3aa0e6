/*
 * Defers building an error message for a stored throwable until invoke is called, and the kind
 * field chooses which builder runs.
 */
package com.drabenex.xmediator.core.domain.mediation;

import com.drabenex.xmediator.core.utils.HelperMethodsKt;

import kotlin.jvm.functions.Function0;

public final class ThrowableAction implements Function0 {
   public final int kind;
   public final Throwable throwable;

   public ThrowableAction(Throwable throwable, int kind) {
      this.kind = kind;
      this.throwable = throwable;
   }

   // The kind selects which message builder is applied to the throwable.
   @Override
   public final Object invoke() {
      int kind = this.kind;
      Throwable throwable = this.throwable;
      // Only 0 selects LaunchInitJobLambda.initExceptionMessage; any other value, such as 1 or -5,
      // falls through to HelperMethodsKt.errorMessage.
      switch (kind) {
         case 0:
            return LaunchInitJobLambda.initExceptionMessage(throwable);
         default:
            return HelperMethodsKt.errorMessage(throwable);
      }
   }
}
