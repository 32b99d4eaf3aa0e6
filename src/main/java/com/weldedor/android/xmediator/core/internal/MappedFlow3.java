/*
 * Flow that wraps each downstream collector in a KeyMappingCollector and collects the upstream
 * flow through it.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class MappedFlow3 implements kotlinx.coroutines.flow.j_2 {
    public final kotlinx.coroutines.flow.j_2 upstream;

    public MappedFlow3(kotlinx.coroutines.flow.j_2 upstream) {
        this.upstream = upstream;
    }

    @Override
    public Object collect(kotlinx.coroutines.flow.k_2 collector, uj.a_2 continuation) {
        Object result = this.upstream.collect(new KeyMappingCollector(collector), continuation);
        // The suspension marker is passed through so the coroutine can be resumed later; any other
        // result means collection finished and is reported as Unit.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
