/*
 * Re-exposes an upstream Flow, wrapping each downstream collector in MappingFlowCollector before
 * collecting the upstream. The call returns the suspension marker while upstream is suspended and
 * Unit once collection has finished.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class UnitFlow implements Flow {
    public final Flow upstream;

    public UnitFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation completion) {
        Object result = this.upstream.collect(new MappingFlowCollector(collector), completion);
        // The suspension marker has to be passed up unchanged so the coroutine machinery can
        // resume later; any other result means collection is done.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
