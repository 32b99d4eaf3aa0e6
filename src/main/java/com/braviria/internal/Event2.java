package com.braviria.internal;

public abstract class Event2 {
    public final EventSource kind;
    public final BitFlag flags;

    /**
     * Every event carries its source and a flag value.
     */
    public Event2(EventSource eventSource, BitFlag bitFlag) {
        this.kind = eventSource;
        this.flags = bitFlag;
    }
}
