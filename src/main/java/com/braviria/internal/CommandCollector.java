/*
 * Flow collector that turns each incoming event into a command object and passes it to a
 * JsEventHandler.
 */
package com.braviria.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class CommandCollector implements FlowCollector {
    public final JsEventHandler sink;

    public CommandCollector(JsEventHandler jsEventHandler) {
        this.sink = jsEventHandler;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Each emitted value must be an Event2, or the cast throws. Event kinds not listed below
        // are ignored. The method returns Unit without suspending.
        Event2 event2 = (Event2) obj;
        if (event2 instanceof ErrorSourceEvent) {
            this.sink.handle(new CoroutineBuilders());
        } else if (event2 instanceof SimpleEvent) {
            this.sink.handle(new SimpleCommand());
        } else if (event2 instanceof NativeEvent) {
            this.sink.handle(new Device());
        } else if (event2 instanceof UserEvent) {
            // Only the user and URI-open branches pass the event itself on. The first three build
            // their commands with no event data.
            this.sink.handle(new UserImpl((UserEvent) event2));
        } else if (event2 instanceof UriOpenEvent) {
            this.sink.handle(new LocationChangeAttemptEvent((UriOpenEvent) event2));
        }
        return Unit.INSTANCE;
    }
}
