/*
 * Wraps an upstream flow so that collection goes through a MappingCollector around the downstream
 * collector. collect returns the suspension marker when the upstream suspends, and Unit otherwise;
 * any other upstream result is discarded.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class MappedFlow2 implements kotlinx.coroutines.flow.j_2 {

    public final kotlinx.coroutines.flow.j_2 upstream;

    public MappedFlow2(kotlinx.coroutines.flow.j_2 upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object collect(
            kotlinx.coroutines.flow.k_2 collector,
            uj.a_2 continuation
    ) {
        Object result = upstream.collect(new MappingCollector(collector), continuation);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED
                ? result
                : Unit.a;

    }
}
