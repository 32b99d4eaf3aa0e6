/*
 * Builds a table from each AdType constant's ordinal to a fixed case number from 1 to 5, for code
 * that switches on ad type. Any ordinal without a listed constant stays 0.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

public abstract class AdTypeOrdinalMap2 {
    public static final int[] $SwitchMap$com$drabenex$xmediator$core$domain$waterfall$entities$request$AdType;

    static {
        // Sized to the enum's constant count at run time, so every ordinal is a valid index.
        int[] mapping = new int[AdType.values().length];
        // Each assignment has its own try, so a constant missing at run time leaves only its own
        // slot at 0 and does not stop class setup.
        try {
            mapping[AdType.BANNER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[AdType.INTERSTITIAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[AdType.REWARDED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[AdType.APP_OPEN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[AdType.NATIVE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$drabenex$xmediator$core$domain$waterfall$entities$request$AdType = mapping;
    }
}
