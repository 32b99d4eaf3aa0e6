package com.weldedor.android.xmediator.core.internal;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class CoroutineDispatchers {

    /**
     * Each lazy value is computed once on first access. Kotlin lazy is synchronized by default.
     */
    public final Lazy ioLazy = LazyKt.lazy(new ServiceInitFunction(26));
    public final Lazy defaultLazy = LazyKt.lazy(new ServiceInitFunction(27));
    public final Lazy mainLazy = LazyKt.lazy(new ServiceInitFunction(28));

    /**
     * These return the shared kotlinx.coroutines dispatchers on every call. getMain fails if no
     * main dispatcher is available.
     */
    public static final CoroutineDispatcher defaultDispatcher() {
        return Dispatchers.getDefault();
    }

    public static final CoroutineDispatcher ioDispatcher() {
        return Dispatchers.getIO();
    }

    public static final MainCoroutineDispatcher mainDispatcher() {
        return Dispatchers.getMain();
    }
}
