/*
 * Maps an int to a rounded quotient whose divisor depends on the input's band, or to 0 while the
 * feature toggle is off.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.XMediatorToggles;

import numeric.NumberRounder;

public final class AppLovinAdaptiveBannerSize implements IntMapper {
    @Override
    public final int map(int i) {
        if (!XMediatorToggles.INSTANCE.isAppLovinAdaptiveBannerEnabled$com_weldedor_android_xmediator_core()) {
            return 0;
        }
        // Bands are 600 and up, 451 to 599, and 450 or below. For example, 320 falls in the last
        // band and 320 / 6.4 gives 50.
        if (i >= 600) {
            return NumberRounder.round(((float) i) / 8.088889f);
        }
        if (i > 450) {
            return NumberRounder.round(((float) i) / 7.8f);
        }
        return NumberRounder.round(((float) i) / 6.4f);
    }
}
