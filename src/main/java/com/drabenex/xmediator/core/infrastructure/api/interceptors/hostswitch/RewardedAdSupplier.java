/*
 * Defers a log message built from two strings, produced either by the host-switch formatter or by
 * the rewarded-ads formatter.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch;

import com.weldedor.android.xmediator.core.api.RewardedAds;

import kotlin.jvm.functions.Function0;

public final class RewardedAdSupplier implements Function0 {
    public final int variant;
    public final String first;
    public final String second;

    public RewardedAdSupplier(String first, String second, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        String second = this.second;
        String first = this.first;
        // Only variant 0 picks HostSwitcher; every other value goes to RewardedAds, with first and
        // second passed in the same order.
        switch (variant) {
            case 0:
                return HostSwitcher.switchMessage(first, second);
            default:
                return RewardedAds.logMessage(first, second);
        }
    }
}
