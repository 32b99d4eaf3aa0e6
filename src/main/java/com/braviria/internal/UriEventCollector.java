/*
 * Flow collector that wraps each emitted Uri in a UriEvent and sends it to the owner fragment's
 * view model through onEvent; EventDispatcher maps this same event type to a Base64ContentEncoder
 * command.
 */
package com.braviria.internal;

import android.net.Uri;

import kotlin.Unit;

public final class UriEventCollector implements kotlinx.coroutines.flow.k_2 {
   public final AdsFragment owner;

   public UriEventCollector(AdsFragment owner) {
      this.owner = owner;
   }

   @Override
   public final Object emit(Object value, uj.a_2 continuation) {
      Uri uri = (Uri)value;
      AdsViewModel viewModel = AdsFragment.getViewModel(this.owner);
      EventSource source = EventSource.JS;
      viewModel.onEvent(new UriEvent(uri));
      return Unit.a;
   }
}
