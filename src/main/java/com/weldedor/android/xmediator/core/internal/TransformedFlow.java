/*
 * Wraps an upstream flow so that every value it emits passes through a PreferencesMappingCollector
 * before it reaches the caller's collector.
 */
package com.weldedor.android.xmediator.core.internal;

import coroutines.Continuation2;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class TransformedFlow implements kotlinx.coroutines.flow.j_2 {
    public final kotlinx.coroutines.flow.j_2 upstream;

    public TransformedFlow(kotlinx.coroutines.flow.j_2 flow) {
        this.upstream = flow;
    }

    @Override // kotlinx.coroutines.flow.j_2
    public final Object collect(kotlinx.coroutines.flow.k_2 collector, Continuation2 continuation2) {
        // If the upstream suspends, its suspension marker is returned unchanged so the coroutine
        // can resume later; otherwise collection has finished and Unit is returned.
        Object obj = this.upstream.collect(new PreferencesMappingCollector(collector), continuation2);
        if (obj == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return Unit.a;
    }
}
