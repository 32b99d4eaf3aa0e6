/*
 * Holds a start and an end offset with no setters; nothing checks that end is at least start.
 */
package com.bytedance.sdk.openadsdk.preload;

public class Range {
    private long end;
    private long start;

    public Range(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getEnd() {
        return this.end;
    }

    public long getStart() {
        return this.start;
    }
}
