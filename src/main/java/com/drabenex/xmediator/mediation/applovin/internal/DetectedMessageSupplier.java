/*
 * Builds a log message of the form "prefix - Detected: button" lazily as a Kotlin `Function0`. For
 * example, prefix "Bid id:  u ad type: Rewarded ButtonDetect" with detected value B yields "Bid
 * id:  u ad type: Rewarded ButtonDetect - Detected: B".
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import kotlin.jvm.functions.Function0;

public final class DetectedMessageSupplier implements Function0 {
    // 0 for the interstitial wrapper, any other value for the rewarded adapter
    public final int index;
    public final String prefix;
    public final ButtonType detected;

    public DetectedMessageSupplier(String prefix, ButtonType detected, int index) {
        this.index = index;
        this.prefix = prefix;
        this.detected = detected;
    }

    @Override
    public final Object invoke() {
        // Both branches build the same text, so `index` does not change the returned string. The
        // string is built only when `invoke` runs.
        switch (this.index) {
            case 0: {
                AdRegistry registry = ApplovinInterstitialWrapper.INSTANCE;
                final StringBuilder sb = new StringBuilder();
                sb.append(this.prefix);
                sb.append(" - Detected: ");
                sb.append(this.detected);
                return sb.toString();
            }
            default: {
                AdRegistry registry = AppLovinRewardedAdapter2.INSTANCE;
                final StringBuilder sb = new StringBuilder();
                sb.append(this.prefix);
                sb.append(" - Detected: ");
                sb.append(this.detected);
                return sb.toString();
            }
        }
    }
}
