package com.drabenex.xmediator.core.utils;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

import org.jetbrains.annotations.NotNull;

import qa.o_2;

/**
 * Contains the dispatchers used by the app.
 */
public final class AppDispatchers {

    /**
     * Each Lazy here computes its value on the first getValue call and returns that same value
     * afterwards.
     */
    @NotNull
    public final Lazy cacheLazy = LazyKt.lazy(new com.drabenex.xmediator.core.domain.waterfall.instancecaching.ValueProvider(14));

    @NotNull
    public static final CoroutineDispatcher mainDispatcher() {
        return Dispatchers.a;
    }

    @NotNull
    public static final CoroutineDispatcher defaultDispatcher() {
        sa.b dispatcher = Dispatchers.a;
        return sa.a_2.a;
    }

    @NotNull
    public static final MainCoroutineDispatcher immediateDispatcher() {
        sa.b dispatcher = Dispatchers.a;
        return o_2.a;
    }

    /**
     * MessageSelector case 1 returns defaultDispatcher(), so this holds the same dispatcher.
     */
    @NotNull
    public final Lazy ioLazy = LazyKt.lazy(new MessageSelector(1));
    @NotNull
    public final Lazy apiLazy = LazyKt.lazy(new com.drabenex.xmediator.core.infrastructure.api.MessageSupplier(9));
}
