/*
 * Collects an upstream flow for a downstream collector by wrapping the collector in a
 * UnitCollector.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Collects the upstream flow through a wrapping collector and completes with Unit.
 */
public final class UnitFlow2 implements kotlinx.coroutines.flow.j_2 {

    public final kotlinx.coroutines.flow.j_2 upstream;

    public UnitFlow2(kotlinx.coroutines.flow.j_2 upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object collect(kotlinx.coroutines.flow.k_2 collector, coroutines.Continuation2 continuation2) {
        // The downstream collector only ever receives values through the UnitCollector wrapper.
        Object collect = this.upstream.collect(new UnitCollector(collector), continuation2);
        // The suspension marker is passed back as is so the caller suspends; any other outcome
        // completes with Unit.
        if (collect == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return collect;
        }
        return Unit.INSTANCE;
    }

}
