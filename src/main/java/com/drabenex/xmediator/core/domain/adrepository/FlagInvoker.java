/*
 * Defers a flag-bearing message. One constructor ties the flag to a placement id string (variant
 * 1), the other to an ObservableAdCache (variant 0), and invoke passes the pair to the matching
 * message builder.
 */
package com.drabenex.xmediator.core.domain.adrepository;

import com.weldedor.android.xmediator.core.api.InterstitialAds;

import kotlin.jvm.functions.Function0;

/**
 * Function0 shared by several lambdas; {@code variant} selects which one runs.
 */
public final class FlagInvoker implements Function0 {
    public final int variant;
    public final Object target;
    public final boolean flag;

    public FlagInvoker(String placementId, boolean flag) {
        this.variant = 1;
        this.target = placementId;
        this.flag = flag;
    }

    public FlagInvoker(boolean flag, ObservableAdCache cache) {
        this.variant = 0;
        this.flag = flag;
        this.target = cache;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        boolean z = this.flag;
        Object obj = this.target;
        switch (i) {
            case 0:
                // Variant 0 is set only by the (boolean, cache) constructor, so this cast matches
                // what that constructor stored.
                return ObservableAdCache.addFlagMessage(z, (ObservableAdCache) obj);
            default:
                return InterstitialAds.isReadyMessage((String) obj, z);
        }
    }
}
