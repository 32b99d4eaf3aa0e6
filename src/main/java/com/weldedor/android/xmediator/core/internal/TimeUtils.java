/*
 * Time helpers backed by a lazily created TimeProvider. hoursAgoMillis returns the current
 * wall-clock time minus i hours, in milliseconds.
 */
package com.weldedor.android.xmediator.core.internal;

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector.DispatchFunction;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function1;

public abstract class TimeUtils {
    public static final Function1 healthCheckCollector = new DispatchFunction(4);
    public static final Lazy lazyHelper = LazyKt.lazy(new DispatchingFactory(9));

    public static final long hoursAgoMillis(int i) {
        ((TimeProvider) lazyHelper.getValue()).getClass();
        // i is widened to long before multiplying; for example i = 1000 gives 3,600,000,000 ms,
        // which would overflow an int. i = 2 subtracts 7,200,000.
        return System.currentTimeMillis() - (((long) i) * 3600000);
    }

    public static final TimeProvider createTimeProvider() {
        return new TimeProvider();
    }
}
