/*
 * Base for events handled by the collectors, holding an event source and an optional BitFlag. The
 * one-argument constructor leaves flags null.
 */
package com.braviria.internal;

public abstract class Event2 {
    public final EventSource source;
    public final BitFlag flags;

    public Event2(EventSource eventSource) {
        this(eventSource, null);
    }

    public Event2(EventSource eventSource, BitFlag bitFlag) {
        this.source = eventSource;
        this.flags = bitFlag;
    }
}
