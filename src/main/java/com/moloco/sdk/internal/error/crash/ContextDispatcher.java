/*
 * Adapts two AdWebViewContainer static callbacks to a Kotlin one-argument function, so one class
 * can serve either callback depending on the kind it was built with.
 */
package com.moloco.sdk.internal.error.crash;

import android.content.Context;

import kotlin.jvm.functions.Function1;

public final class ContextDispatcher implements Function1 {
   public final AdWebViewContainer owner;
   // selects which owner callback invoke forwards the context to
   public final int kind;

   public ContextDispatcher(AdWebViewContainer owner, int kind) {
      this.owner = owner;
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object context) {
      // Kind 0 routes to dispatchOnClose, and every other value, including negatives, routes to
      // dispatchCloseVisible. The argument is cast to Context, so passing anything else throws
      // ClassCastException.
      switch (kind) {
         case 0:
            return AdWebViewContainer.dispatchOnClose(owner, (Context) context);
         default:
            return AdWebViewContainer.dispatchCloseVisible(owner, (Context) context);
      }
   }
}
