/*
 * Static helper whose start method returns at once without calling the given tracker.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking;

public final class ImpressionTrackers {
    public static void start(ImpressionTracker impressionTracker) {
    }
}
