/*
 * A ClockSource whose offset is always zero, so times read through it are used unchanged.
 */
package com.weldedor.android.xmediator.core.internal;

public final class ZeroOffset implements ClockSource {
    @Override
    public final long getOffset() {
        return 0L;
    }
}
