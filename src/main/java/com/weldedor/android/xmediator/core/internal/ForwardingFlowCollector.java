/*
 * Flow that wraps an upstream flow and wraps each downstream collector in a PreferencesFlowAdapter
 * before collecting upstream.
 */
package com.weldedor.android.xmediator.core.internal;

import coroutine.SuspendContinuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class ForwardingFlowCollector implements kotlinx.coroutines.flow.j_2 {
    public final kotlinx.coroutines.flow.j_2 upstream;

    public ForwardingFlowCollector(kotlinx.coroutines.flow.j_2 upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object collect(kotlinx.coroutines.flow.k_2 collector, SuspendContinuation continuation) {
        Object objCollect = this.upstream.collect(new PreferencesFlowAdapter(collector), continuation);
        // The suspension marker is passed through so the caller's coroutine can suspend; any other
        // completion is reported as Unit.
        return objCollect == CoroutineSingletons.COROUTINE_SUSPENDED ? objCollect : Unit.INSTANCE;
    }
}
