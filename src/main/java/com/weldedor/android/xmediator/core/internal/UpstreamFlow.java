/*
 * Flow wrapper that wraps the downstream collector in an UpstreamCollector on each collect call.
 * It returns Unit when the upstream finishes without suspending, and the suspension marker
 * otherwise.
 */
package com.weldedor.android.xmediator.core.internal;

import continuation.Continuation2;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpstreamFlow implements Flow {

    @NotNull
    public final Flow upstream;

    public UpstreamFlow(@NotNull Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    @Nullable
    public final Object collect(@NotNull FlowCollector collector, @NotNull Continuation2 continuation) {
        // The wrapper collector is created on each collect call rather than stored in the flow.
        Object objCollect = this.upstream.collect(new UpstreamCollector(collector), continuation);
        return objCollect == CoroutineSingletons.COROUTINE_SUSPENDED ? objCollect : Unit.INSTANCE;
    }
}
