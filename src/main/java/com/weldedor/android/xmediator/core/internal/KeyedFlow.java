/*
 * Flow wrapper that routes every upstream value through a PreferenceFallbackCollector, bound to a
 * cache and key, before it reaches the downstream collector. A new wrapper collector is made on
 * each collect call.
 */
package com.weldedor.android.xmediator.core.internal;

import continuation.Continuation2;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KeyedFlow implements Flow {

    @NotNull
    public final Flow upstream;

    @NotNull
    public final WaterfallCache2 cache;

    @NotNull
    public final String key;

    public KeyedFlow(@NotNull Flow upstream, @NotNull WaterfallCache2 cache, @NotNull String key) {
        this.upstream = upstream;
        this.cache = cache;
        this.key = key;
    }

    @Override
    @Nullable
    public final Object collect(@NotNull FlowCollector collector, @NotNull Continuation2 continuation) {
        Object objCollect = this.upstream.collect(new PreferenceFallbackCollector(collector, this.cache, this.key), continuation);
        // The suspension marker passes through unchanged so the caller suspends; any other return
        // means collection finished and is reported as Unit.
        return objCollect == CoroutineSingletons.COROUTINE_SUSPENDED ? objCollect : Unit.INSTANCE;
    }
}
