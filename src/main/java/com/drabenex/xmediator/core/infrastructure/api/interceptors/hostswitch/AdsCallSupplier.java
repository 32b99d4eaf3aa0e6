package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch;

import com.weldedor.android.xmediator.core.api.BannerAds;
import com.weldedor.android.xmediator.core.api.InterstitialAds;

import kotlin.jvm.functions.Function0;

public final class AdsCallSupplier implements Function0 {
    public final int variant;
    public final String first;
    public final String second;

    /**
     * Both strings are passed on in this same order to whichever formatter the variant picks.
     */
    public AdsCallSupplier(String first, String second, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        String second = this.second;
        String first = this.first;
        // 0 goes to HostSwitcher and 1 to BannerAds; every other value, including negatives, goes
        // to InterstitialAds.
        switch (variant) {
            case 0:
                return HostSwitcher.fallbackMessage(first, second);
            case 1:
                return BannerAds.logMessage(first, second);
            default:
                return InterstitialAds.logMessage(first, second);
        }
    }
}
