/*
 * Maps each AdType ordinal to a fixed case number from 1 to 5, so a switch over ad types stays
 * correct even if the enum's declaration order changes.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

public abstract class AdTypeOrdinalMap {
    public static final int[] $SwitchMap$com$drabenex$xmediator$core$domain$waterfall$entities$request$AdType;

    static {
        int[] ordinals = new int[AdType.values().length];
        // Each lookup is wrapped on its own, so a constant missing at runtime throws
        // NoSuchFieldError and is skipped with its slot left at 0, while the other constants still
        // get their numbers.
        try {
            ordinals[AdType.BANNER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AdType.INTERSTITIAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AdType.REWARDED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AdType.APP_OPEN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[AdType.NATIVE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$drabenex$xmediator$core$domain$waterfall$entities$request$AdType = ordinals;
    }
}
