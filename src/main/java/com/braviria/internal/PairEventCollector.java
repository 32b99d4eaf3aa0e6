/*
 * Flow collector that casts each emitted value to a kotlin Pair. It casts the results of the
 * pair's j() and m() to ServerMessage and AdResponse2, then passes both to the EventTracker's
 * handle.
 */
package com.braviria.internal;

import kotlin.Pair;
import kotlin.Unit;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.Continuation;

public final class PairEventCollector implements FlowCollector {
    public final EventTracker handler;

    public PairEventCollector(EventTracker eventTracker2) {
        this.handler = eventTracker2;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Pair pair = (Pair) obj;
        this.handler.handle((ServerMessage) pair.j(), (AdResponse2) pair.m());
        return Unit.INSTANCE;
    }
}
