/*
 * An InitializationController that needs no setup. It reports ready, its state flow is created
 * once from Boolean.TRUE, and initialize returns TRUE at once without using the continuation.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Application;

import coroutine.Continuation2;
import setup.DateValue;

public final class AlwaysEnabledToggle implements InitializationController {
    /**
     * One shared instance is enough, because the class keeps no per-instance state.
     */
    public static final AlwaysEnabledToggle INSTANCE = new AlwaysEnabledToggle();
    /**
     * Static, so every caller of observeState gets this same flow object.
     */
    public static final kotlinx.coroutines.flow.l0_2 stateFlow = kotlinx.coroutines.flow.l_2.c(Boolean.TRUE);

    @Override
    public final boolean isReady() {
        return true;
    }

    @Override
    public final kotlinx.coroutines.flow.l0_2 observeState() {
        return stateFlow;
    }

    @Override
    public final void init(Application application) {
        // Nothing to initialize: this controller is always ready.
    }

    @Override
    public final Object initialize(DateValue dateValue, Continuation2 continuation2) {
        // Returns the value directly, so callers get TRUE without any further work.
        return Boolean.TRUE;
    }
}
