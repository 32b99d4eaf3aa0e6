/*
 * Holds a lookup table from AdType ordinals to small case numbers, BANNER through NATIVE as 1 to
 * 5, for switches over AdType.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

public abstract class AdTypeMapping {
    public static final int[] $SwitchMap$com$drabenex$xmediator$core$domain$waterfall$entities$request$AdType;

    // Maps each AdType ordinal to its switch case index
    static {
        // The table is sized by the enum as it exists at runtime, so every ordinal is in range.
        // Types not listed keep 0, and each NoSuchFieldError catch lets the class load even if
        // that constant is absent at runtime.
        int[] map = new int[AdType.values().length];
        try {
            map[AdType.BANNER.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[AdType.INTERSTITIAL.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[AdType.REWARDED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[AdType.APP_OPEN.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[AdType.NATIVE.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$drabenex$xmediator$core$domain$waterfall$entities$request$AdType = map;
    }
}
