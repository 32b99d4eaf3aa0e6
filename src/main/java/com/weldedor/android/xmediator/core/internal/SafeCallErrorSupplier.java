/*
 * Lazy safeCall error message: invoke starts a builder with the safeCall label, lets
 * TextFormatHelper append the throwable, and returns what that helper returns.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

import app.text.TextFormatHelper;

public final class SafeCallErrorSupplier implements Function0 {
   public final Throwable error;

   public SafeCallErrorSupplier(Throwable error) {
      this.error = error;
   }

   @Override
   public final Object invoke() {
      // A new builder is made on each invoke, so repeated calls do not pile up text.
      StringBuilder sb = new StringBuilder("(HelperMethods) safeCall: ");
      Object logMessage = TextFormatHelper.appendToString(this.error, sb);

      return logMessage;
   }
}
