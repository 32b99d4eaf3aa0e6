/*
 * Holds an int table, filled once when the class loads, that switch statements can index by AdType
 * ordinal: APP_OPEN gets case 1, INTERSTITIAL case 2, and every other ordinal stays 0.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

public abstract class AdTypeOrdinals {
    public static final int[] $SwitchMap$com$drabenex$xmediator$core$domain$waterfall$entities$request$AdType;

    // Maps AdType ordinals to the case indices used by switch statements
    static {
        int[] ordinals = new int[AdType.values().length];
        try {
            // Each assignment has its own try block, so a constant missing at run time leaves its
            // slot at 0 instead of failing class initialization.
            ordinals[AdType.APP_OPEN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AdType.INTERSTITIAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$drabenex$xmediator$core$domain$waterfall$entities$request$AdType = ordinals;
    }
}
