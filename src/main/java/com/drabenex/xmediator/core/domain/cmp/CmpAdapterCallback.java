/*
 * Defers one of six log strings about a boolean result until invoke runs, picking the builder by
 * index. Index 0 gives a CMP privacy form message, 1 to 3 give adapter isReady texts, and 4 gives
 * the interstitial any-ready log. Any other index gives the rewarded any-ready log.
 */
package com.drabenex.xmediator.core.domain.cmp;

import com.drabenex.xmediator.core.di.MiscHelpers;
import com.weldedor.android.xmediator.core.api.InterstitialAds;
import com.weldedor.android.xmediator.core.api.RewardedAds;

import kotlin.jvm.functions.Function0;

// Lazily builds a log message; index selects which one.
public final class CmpAdapterCallback implements Function0 {
    public final boolean result;
    public final int index;

    public CmpAdapterCallback(boolean z, int i) {
        this.index = i;
        this.result = z;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        boolean z = this.result;
        // Cases 1 and 3 build identical text, and case 2 uses the prefix without a colon. Any
        // index above 4, or below 0, takes the rewarded branch.
        switch (i) {
            case 0:
                return CMPProviderService.privacyFormAvailableMessage(z);
            case 1:
                return MiscHelpers.concatBoolean("Adapter isReady() called - Result: ", z);
            case 2:
                return MiscHelpers.concatBoolean("Adapter isReady() called - Result ", z);
            case 3:
                return MiscHelpers.concatBoolean("Adapter isReady() called - Result: ", z);
            case 4:
                return InterstitialAds.isAnyReadyLog(z);
            default:
                return RewardedAds.isAnyReadyLog(z);
        }
    }
}
