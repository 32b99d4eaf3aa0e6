package com.drabenex.xmediator.core.utils;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

import org.jetbrains.annotations.NotNull;


/**
 * Contains the dispatchers used by the app.
 */
public final class AppDispatchers {

    /**
     * Each Lazy here computes its value on the first getValue call and returns that same value
     * afterwards.
     */
    @NotNull
    public final Lazy cacheLazy = LazyKt.lazy(() -> immediateDispatcher());

    @NotNull
    public static final CoroutineDispatcher mainDispatcher() {
        return Dispatchers.getMain();
    }

    @NotNull
    public static final CoroutineDispatcher defaultDispatcher() {
        return Dispatchers.getDefault();
    }

    /**
     * The dispatcher API calls run on.
     */
    @NotNull
    public static final CoroutineDispatcher createDefault() {
        return Dispatchers.getIO();
    }

    @NotNull
    public static final MainCoroutineDispatcher immediateDispatcher() {
        return Dispatchers.getMain().getImmediate();
    }

    /**
     * Holds the same dispatcher as defaultDispatcher().
     */
    @NotNull
    public final Lazy ioLazy = LazyKt.lazy(() -> defaultDispatcher());
    @NotNull
    public final Lazy apiLazy = LazyKt.lazy(() -> createDefault());
}
