/*
 * Defers building a ShowEventSynchronizer log message for a list until invoked: index 0 yields the
 * observer-timeout message, and every other index the event-sent message.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class ProxyThunk implements Function0 {
    public final int index;
    public final ShowEventSynchronizer synchronizer;
    public final List list;

    public ProxyThunk(ShowEventSynchronizer showEventSynchronizer, List list, int index) {
        this.index = index;
        this.synchronizer = showEventSynchronizer;
        this.list = list;
    }

    @Override
    public final Object invoke() {
        // The index is fixed at construction, so one instance always yields the same kind of
        // message.
        switch (this.index) {
            case 0:
                return ShowEventSynchronizer.observerTimeoutMessage(this.synchronizer, this.list);
            default:
                return ShowEventSynchronizer.eventSentMessage(this.synchronizer, this.list);
        }
    }
}
