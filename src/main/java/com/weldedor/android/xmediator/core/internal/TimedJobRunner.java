/*
 * Keeps the state for running a job with a timeout: the scope and dispatchers given at
 * construction, plus a replaceable job, a timeout callback and a timeout length.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function1;

public final class TimedJobRunner {
    public final CoroutineDispatchers config;
    public kotlinx.coroutines.e1_2 job;
    public Function1 onTimeout;
    public final kotlinx.coroutines.b0_2 scope;
    /**
     * Starts at 1000; the field is public and mutable.
     */
    public long timeoutMillis = 1000;

    public TimedJobRunner(kotlinx.coroutines.b0_2 scope, CoroutineDispatchers coroutineDispatchers) {
        scope.getClass();
        coroutineDispatchers.getClass();
        this.scope = scope;
        this.config = coroutineDispatchers;
    }
}
