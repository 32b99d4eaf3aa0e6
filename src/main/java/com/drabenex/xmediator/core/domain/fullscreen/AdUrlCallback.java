/*
 * Defers one of two log messages that share a Comparable value and a boolean flag. Index 0
 * describes a content change for a Uri, and any other index logs rewarded readiness for a
 * placement name.
 */
package com.drabenex.xmediator.core.domain.fullscreen;

import android.net.Uri;

import com.weldedor.android.xmediator.core.api.RewardedAds;

import kotlin.jvm.functions.Function0;

// Lazily builds a log message; index selects which one.
public final class AdUrlCallback implements Function0 {
    public final boolean flag;
    public final Comparable value;
    public final int index;

    public AdUrlCallback(Comparable comparable, boolean z, int i) {
        this.index = i;
        this.value = comparable;
        this.flag = z;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        boolean z = this.flag;
        Comparable comparable = this.value;
        // The value is cast per case, so it must be a Uri for index 0 and a String for any other
        // index, or invoke throws ClassCastException.
        switch (i) {
            case 0:
                return ScreenshotContentObserver.describeChange((Uri) comparable, z);
            default:
                return RewardedAds.isReadyForPlacementLog((String) comparable, z);
        }
    }
}
