/*
 * Flow collector that turns each received event into a command for a JsBridge2, choosing the
 * command by the event's runtime type.
 */
package com.braviria.internal;

import kotlin.Unit;

public final class EventDispatcher implements kotlinx.coroutines.flow.k_2 {
   public final JsBridge2 target;

   public EventDispatcher(JsBridge2 target) {
      this.target = target;
   }

   @Override
   public final Object emit(Object value, uj.a_2 continuation) {
      Event event = (Event)value;
      // Checks run top to bottom and the first matching type wins; an event of no listed type
      // dispatches nothing, and the collector still returns Unit.
      if (event instanceof ReadyEvent) {
         // The first four commands are built without the event, so only its type matters; the rest
         // receive the event itself.
         this.target.dispatch(new Transport());
      } else if (event instanceof JsSizeEvent) {
         this.target.dispatch(new JsSizeCommand());
      } else if (event instanceof ResumedEvent) {
         this.target.dispatch(new AgreementStatus());
      } else if (event instanceof AgreementEvent) {
         this.target.dispatch(new AgreementManager());
      } else if (event instanceof JsMessageEvent) {
         this.target.dispatch(new JsMessageCommand((JsMessageEvent)event));
      } else if (event instanceof AdapterInfoEvent) {
         this.target.dispatch(new AdapterInfo((AdapterInfoEvent)event));
      } else if (event instanceof ShowEvent) {
         this.target.dispatch(new ShowCallback((ShowEvent)event));
      } else if (event instanceof UriEvent) {
         this.target.dispatch(new Base64ContentEncoder((UriEvent)event));
      }

      return Unit.a;
   }
}
