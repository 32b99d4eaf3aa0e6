/*
 * Maps a banner width to a height, returning 0 whenever the adaptive-banner toggle is off. Wide
 * widths scale the 728x90 ratio, middle widths the 468x60 ratio and narrow widths the 320x50
 * ratio, with fixed heights of 81 and 68 in the gaps between those bands.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.XMediatorToggles;

public final class AdaptiveBannerSizeCalculator implements IntMapper {
    private static final float LEADERBOARD_WIDTH = 728.0f;
    private static final float LEADERBOARD_HEIGHT = 90.0f;
    private static final float FULL_BANNER_WIDTH = 468.0f;
    private static final float FULL_BANNER_HEIGHT = 60.0f;
    private static final float BANNER_WIDTH = 320.0f;
    private static final float BANNER_HEIGHT = 50.0f;

    // Height for the given width, scaled from the nearest standard banner size
    @Override
    public final int transform(int width) {
        if (!XMediatorToggles.INSTANCE.isAdMobAdaptiveBannerEnabled$com_weldedor_android_xmediator_core()) {
            return 0;
        }
        // Example: width 700 gives 700 / 728 * 90, about 86.5, before fk.c_2.b is applied.
        if (width > 655) {
            return fk.c_2.b(width / LEADERBOARD_WIDTH * LEADERBOARD_HEIGHT);
        }
        if (width > 632) {
            return 81;
        }
        if (width > 526) {
            return fk.c_2.b(width / FULL_BANNER_WIDTH * FULL_BANNER_HEIGHT);
        }
        if (width > 432) {
            return 68;
        }
        // Covers every width of 432 and below, including zero and negatives; width 320 gives
        // exactly 50.0 here.
        return fk.c_2.b(width / BANNER_WIDTH * BANNER_HEIGHT);
    }
}
