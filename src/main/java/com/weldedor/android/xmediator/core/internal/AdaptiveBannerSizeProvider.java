/*
 * Computes an adaptive banner size in dp from the context's display metrics. The width is the
 * caller's value or the screen width, and the height is derived from that width and capped by the
 * screen height. The requested width, possibly null, is passed through alongside the resolved
 * width and height.
 */
package com.weldedor.android.xmediator.core.internal;

import android.content.Context;

import com.drabenex.xmediator.core.api.Banner;

public final class AdaptiveBannerSizeProvider implements BannerSizeProvider {

    public final Context context;

    public AdaptiveBannerSizeProvider(Context context) {
        this.context = context;
    }

    // Height scales with width (100dp per 320dp), kept within 100dp..20% of screen height (max 150dp), never below 50dp.
    @Override
    public final Banner.Size sizeFor(Integer width) {
        // With no requested width, the screen width in pixels divided by density gives the width
        // in dp.
        int resolvedWidthDp = width != null
                ? width
                : fk.c_2.b(
                        context.getResources().getDisplayMetrics().widthPixels /
                                context.getResources().getDisplayMetrics().density
                );

        float pixelDensity = context.getResources().getDisplayMetrics().density;

        int savedHeightDp =
                fk.c_2.b(
                        (float) fk.c_2.b(this.context.getResources().getDisplayMetrics().heightPixels / pixelDensity) *
                                0.2F
                );

        int heightUpperLimit =
                Math.min(
                        150,
                        savedHeightDp
                );

        int heightPixelRatio =
                fk.c_2.b(
                        (float) resolvedWidthDp / 320.0F * 100.0F
                );

        // The 100dp floor is applied before the screen cap, so the cap can override it: on a
        // 400dp-tall screen the cap is about 80dp and the result is about 80dp. The outer 50dp
        // floor only takes effect when 20% of the screen height is under 50dp, i.e. on screens
        // shorter than about 250dp.
        int finalAdjustedHeight =
                Math.max(
                        50,
                        Math.min(
                                Math.max(
                                        100,
                                        heightPixelRatio
                                ),
                                heightUpperLimit
                        )
                );

        return new Banner.Size.Adaptive(
                resolvedWidthDp,
                finalAdjustedHeight,
                width
        );
    }
}
