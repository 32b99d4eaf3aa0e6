/*
 * Wraps an upstream flow so that every collector receives values through a ForwardingCollector.
 * collect returns the suspension marker when the upstream collection suspends and Unit in every
 * other case, so the upstream's own return value never reaches the caller.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import continuation.Continuation2;

public final class FlowWrapper implements kotlinx.coroutines.flow.j_2 {
    public final kotlinx.coroutines.flow.j_2 upstream;

    public FlowWrapper(kotlinx.coroutines.flow.j_2 upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object collect(kotlinx.coroutines.flow.k_2 flowCollector, Continuation2 continuation) {
        Object object = this.upstream.collect(new ForwardingCollector(flowCollector), continuation);
        return object == CoroutineSingletons.COROUTINE_SUSPENDED ? object : Unit.a;
    }
}
