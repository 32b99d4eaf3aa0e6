/*
 * Passes a native-state event to a c0_2 through its j method only when the event's source is
 * NATIVE; null input is skipped, and any other type fails the cast.
 */
package com.braviria.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NativeAdStateListener implements Function1 {
   public final androidx.lifecycle.c0_2 liveData;

   public NativeAdStateListener(androidx.lifecycle.c0_2 liveData) {
      this.liveData = liveData;
   }

   @Override
   public final Object invoke(Object value) {
      Event event = (NativeStateEvent)value;
      EventSource eventSource = event != null ? event.source : null;
      if (eventSource == EventSource.NATIVE) {
         this.liveData.j(value);
      }

      return Unit.a;
   }
}
