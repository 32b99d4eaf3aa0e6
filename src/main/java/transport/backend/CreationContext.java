/*
 * Immutable holder that passes an application Context, a wall clock and a monotonic clock
 * together; the constructor sets each field once.
 */
package transport.backend;

import android.content.Context;

import time.Clock;

public final class CreationContext {
    public final Context applicationContext;
    public final Clock wallClock;
    public final Clock monotonicClock;
    public CreationContext(Context applicationContext, Clock wallClock, Clock monotonicClock) {
        this.applicationContext = applicationContext;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
    }
}
