/*
 * Flow collector that wraps each emitted string in a TextEvent and passes it to
 * AdsFragment.handleEvent for the owning fragment.
 */
package com.braviria.internal;

import kotlin.Unit;

public final class TextEventCollector implements kotlinx.coroutines.flow.k_2 {
   public final AdsFragment owner;

   public TextEventCollector(AdsFragment owner) {
      this.owner = owner;
   }

   @Override
   public final Object emit(Object value, uj.a_2 continuation) {
      String text = (String)value;
      AdsFragment.handleEvent(this.owner, new TextEvent(text));
      return Unit.a;
   }
}
