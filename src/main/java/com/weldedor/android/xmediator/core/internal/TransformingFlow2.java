/*
 * Wraps an upstream flow so that each collection passes through a TransformingCollector built from
 * the given collector and clock provider.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class TransformingFlow2 implements kotlinx.coroutines.flow.j_2 {
    public final ClockProvider transform;
    public final kotlinx.coroutines.flow.j_2 upstream;

    public TransformingFlow2(kotlinx.coroutines.flow.j_2 upstream, ClockProvider clockProvider) {
        this.upstream = upstream;
        this.transform = clockProvider;
    }

    @Override
    public final Object collect(kotlinx.coroutines.flow.k_2 collector, uj.a_2 continuation) {
        Object collect = this.upstream.collect(new TransformingCollector(collector, this.transform), continuation);
        // The suspended marker is passed back as is so the coroutine can suspend; otherwise the
        // call finishes with Unit.
        return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.a;
    }
}
