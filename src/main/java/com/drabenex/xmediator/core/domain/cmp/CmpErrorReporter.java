/*
 * Hands each reported CMP error to a new ErrorNotifier launched through a scope built once, at
 * construction, over LazyScope's IO context. The notifier also receives this reporter, and with it
 * the public listener set.
 */
package com.drabenex.xmediator.core.domain.cmp;

import com.weldedor.android.xmediator.core.internal.LazyScope;

import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.c0_2;

public final class CmpErrorReporter {
    /**
     * CopyOnWriteArraySet ignores duplicate listeners and can be iterated while other threads add
     * or remove entries.
     */
    public final CopyOnWriteArraySet listeners;
    public final CoroutineScope scope;

    public CmpErrorReporter(LazyScope lazyScope) {
        this.listeners = new CopyOnWriteArraySet();
        // Reads ioLazy here, so its value is created at construction if it was not already.
        this.scope = c0_2.c(kotlin.coroutines.e_2.d(c0_2.f(), (CoroutineContext) lazyScope.ioLazy.getValue()));
    }

    public final void reportError(CMPError error) {
        c0_2.D(this.scope, null, null, new ErrorNotifier(this, error, null), 3);
    }
}
