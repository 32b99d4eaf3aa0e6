/*
 * Declares how an initializer is started with the Application, run through a continuation-style
 * initialize call, and checked through readiness or a state flow.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Application;

import continuation.Continuation2;
import timing.TimestampHolder;

public interface InitializationController {
    Object initialize(TimestampHolder timestampHolder, Continuation2 continuation2);

    void init(Application application);

    boolean isReady();

    kotlinx.coroutines.flow.l0_2 observeState();
}
