/*
 * Records byte ranges through a small state machine and estimates how many bytes remain beyond an
 * offset. setPosition resets the state to INIT. startRange, accepted only from INIT or READY,
 * opens a range at pendingStart and moves to ACTIVE. endRange stores the open range and returns to
 * READY. setLimit moves any state except UNSET or PAUSED to PAUSED and records the limit.
 * getAvailableBytes reads position, limit, pendingStart and the stored ranges.
 */
package com.bytedance.sdk.openadsdk.preload;

import java.util.ArrayList;
import java.util.List;

public class RangeTracker {
    public static int STATE_ACTIVE = 2;
    public static int STATE_INIT = 0;
    public static int STATE_PAUSED = 3;
    public static int STATE_READY = 1;
    public static int STATE_UNSET = -1;
    private int state = STATE_UNSET;
    private long position = 0L;
    private long limit = 0L;
    private final List<Range> ranges = new ArrayList<>();
    /**
     * Zero means no open range, so a range started at offset 0 is treated as not open by
     * getAvailableBytes.
     */
    private long pendingStart = 0L;

    public void endRange(long end) {
        int current = this.state;
        if (current == STATE_UNSET || current != STATE_ACTIVE) {
            return;
        }
        this.state = STATE_READY;
        this.ranges.add(new Range(this.pendingStart, end));
        this.pendingStart = 0L;
    }

    /**
     * Starts from the later of position and offset, ends at pendingStart, limit or totalLength
     * (first nonzero), then subtracts the covered bytes. Example: position 0, offset 100, no
     * pending start, no limit, totalLength 1000, one range [50,300]: covered is 300-100=200,
     * result (1000-100)-200=700.
     */
    public long getAvailableBytes(long offset, long totalLength) {
        long previous;
        long covered;
        long limit = this.limit;
        if (limit != 0 && offset > limit) {
            return 0L;
        }
        // Sum of the recorded ranges lying beyond the offset.
        int coveredBytes = 0;
        for (Range range : this.ranges) {
            if (range.getEnd() > offset) {
                if (offset < range.getStart()) {
                    previous = coveredBytes;
                    covered = range.getEnd() - range.getStart();
                } else {
                    previous = coveredBytes;
                    covered = range.getEnd() - offset;
                }
                coveredBytes = (int) (previous + covered);
            }
        }
        long position = this.position;
        if (position < offset) {
            long pendingStart = this.pendingStart;
            if (pendingStart != 0) {
                // An open range starting at or before the offset leaves nothing available.
                if (pendingStart <= offset) {
                    return 0L;
                }
                return (pendingStart - offset) - coveredBytes;
            }
            long currentLimit = this.limit;
            if (currentLimit != 0) {
                return (currentLimit - offset) - coveredBytes;
            }
            return (totalLength - offset) - coveredBytes;
        }
        long pendingStart = this.pendingStart;
        if (pendingStart != 0) {
            if (pendingStart <= position) {
                return 0L;
            }
            return (pendingStart - position) - coveredBytes;
        }
        long currentLimit = this.limit;
        if (currentLimit != 0) {
            return (currentLimit - position) - coveredBytes;
        }
        return (totalLength - position) - coveredBytes;
    }

    public int getState() {
        return this.state;
    }

    public void setLimit(long limit) {
        if (this.state == STATE_UNSET || this.state == STATE_PAUSED) {
            return;
        }
        // PAUSED blocks startRange until setPosition returns the tracker to INIT.
        this.state = STATE_PAUSED;
        this.limit = limit;
    }

    public void setPosition(long position) {
        this.state = STATE_INIT;
        this.position = position;
    }

    public void startRange(long start) {
        int current = this.state;
        if (current == STATE_UNSET || current == STATE_ACTIVE || current == STATE_PAUSED) {
            return;
        }
        this.state = STATE_ACTIVE;
        this.pendingStart = start;
    }
}
