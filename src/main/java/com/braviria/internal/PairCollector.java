/*
 * Flow collector that unpacks each emitted Pair and reports its two parts to an EventTracker as an
 * error.
 */
package com.braviria.internal;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class PairCollector implements FlowCollector {
    public final EventTracker tracker;

    public PairCollector(EventTracker eventTracker) {
        this.tracker = eventTracker;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Pair pair = (Pair) obj;
        // The two components are cast to ConfigResult and HttpStatusException, and any other types
        // throw ClassCastException.
        this.tracker.trackError((ConfigResult) pair.d(), (HttpStatusException) pair.e());
        return Unit.INSTANCE;
    }
}
