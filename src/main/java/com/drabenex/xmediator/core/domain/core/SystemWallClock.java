/*
 * Supplies wall-clock milliseconds since the epoch, which can jump when the device clock is
 * changed.
 */
package com.drabenex.xmediator.core.domain.core;

public final class SystemWallClock implements TimeProvider {
    @Override
    public final long currentTime() {
        return System.currentTimeMillis();
    }
}
