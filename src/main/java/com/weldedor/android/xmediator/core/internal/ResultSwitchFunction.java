/*
 * Deferred description of an ad show event for logging: selectors 0, 1 and 2 describe a click, a
 * show and a close from the listener, and any other value describes an impression.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class ResultSwitchFunction implements Function0 {
   public final AdShowEventListener source;
   public final int value;

   public ResultSwitchFunction(AdShowEventListener source, int value) {
      this.value = value;
      this.source = source;
   }

   @Override
   public final Object invoke() {
      Object message;
      // The field named value is the selector; for example, both 3 and 7 reach describeImpression.
      switch (this.value) {
         case 0:
            message = AdShowEventListener.describeClick(this.source);
            return message;
         case 1:
            message = AdShowEventListener.describeShow(this.source);
            return message;
         case 2:
            message = AdShowEventListener.describeClose(this.source);
            return message;
         default:
            message = AdShowEventListener.describeImpression(this.source);
            return message;
      }
   }
}
