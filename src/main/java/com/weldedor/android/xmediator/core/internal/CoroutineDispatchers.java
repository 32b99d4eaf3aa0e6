/*
 * Gives access to the standard kotlinx coroutine dispatchers for IO, default and main work. IO is
 * read through a lazy that resolves once, while main and default are fetched from Dispatchers on
 * every call.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class CoroutineDispatchers {

    /**
     * Each lazy resolves its dispatcher on the first getValue; the default LazyKt.lazy mode
     * synchronizes that first call across threads.
     */
    public final Lazy<CoroutineDispatcher> ioLazy = LazyKt.lazy(CoroutineDispatchers::ioDispatcher);
    public final Lazy<CoroutineDispatcher> defaultLazy = LazyKt.lazy(CoroutineDispatchers::defaultDispatcher);
    public final Lazy<CoroutineDispatcher> mainLazy = LazyKt.lazy(CoroutineDispatchers::mainDispatcher);

    public static final CoroutineDispatcher defaultDispatcher() {
        return Dispatchers.getDefault();
    }

    public static final CoroutineDispatcher ioDispatcher() {
        return Dispatchers.getIO();
    }

    public final CoroutineDispatcher getIo() {
        return ioLazy.getValue();
    }

    /**
     * This goes straight to Dispatchers.getMain on each call instead of through mainLazy;
     * getDefaultDispatcher does the same for the default dispatcher.
     */
    public final CoroutineDispatcher getMain() {
        return mainDispatcher();
    }

    public final CoroutineDispatcher getDefaultDispatcher() {
        return defaultDispatcher();
    }

    public static final MainCoroutineDispatcher mainDispatcher() {
        return Dispatchers.getMain();
    }
}
