/*
 * Hands out kotlinx coroutine dispatchers: static methods return `Dispatchers` values directly,
 * while the instance fields wrap the same calls in `Lazy`, so each is resolved on first `getValue`
 * and then reused. The names do not always match the dispatcher: `ioLazy` holds Default, `apiLazy`
 * holds IO, and `cacheLazy` holds Main.immediate.
 */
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
     * Main.immediate runs a resumed coroutine in place when it is already on the main thread,
     * instead of posting it again.
     */
    @NotNull
    public final Lazy<CoroutineDispatcher> cacheLazy = LazyKt.lazy(() -> immediateDispatcher());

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
        // `getImmediate` is read from the current main dispatcher on each call, so the result
        // depends on which main dispatcher is installed.
        return Dispatchers.getMain().getImmediate();
    }

    /**
     * Holds the same dispatcher as defaultDispatcher().
     */
    @NotNull
    public final Lazy<CoroutineDispatcher> ioLazy = LazyKt.lazy(() -> defaultDispatcher());
    @NotNull
    public final Lazy<CoroutineDispatcher> apiLazy = LazyKt.lazy(() -> createDefault());
    @NotNull
    public final Lazy<CoroutineDispatcher> mainLazy = LazyKt.lazy(() -> mainDispatcher());

    /**
     * Read as properties (io, main, default) by Kotlin callers.
     */
    @NotNull
    public final CoroutineDispatcher getIo() {
        // Returns `Dispatchers.IO` straight away, not the value held by `ioLazy`.
        return Dispatchers.getIO();
    }

    @NotNull
    public final CoroutineDispatcher getMain() {
        return mainDispatcher();
    }

    @NotNull
    public final CoroutineDispatcher getDefault() {
        return defaultDispatcher();
    }
}
