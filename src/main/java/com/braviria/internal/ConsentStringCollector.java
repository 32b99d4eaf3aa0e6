/*
 * Flow collector that forwards each emitted string to the owner fragment's view model as its
 * consent string, with the flag set to true.
 */
package com.braviria.internal;

import kotlin.Unit;

public final class ConsentStringCollector implements kotlinx.coroutines.flow.k_2 {
   public final AdsFragment owner;

   public ConsentStringCollector(AdsFragment owner) {
      this.owner = owner;
   }

   @Override
   public final Object emit(Object value, uj.a_2 continuation) {
      String text = (String)value;
      AdsFragment.getViewModel(this.owner).setConsentString(text, true);
      return Unit.a;
   }
}
