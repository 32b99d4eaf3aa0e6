/*
 * Builds an AppLovinBanner event label on each invoke: the banner's describeBid() text followed by
 * an event name picked by i.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import kotlin.jvm.functions.Function0;

public final class AdLifecycleLabel implements Function0 {
    public final int i;
    public final AppLovinBanner owner;

    public AdLifecycleLabel(AppLovinBanner appLovinBanner, int i) {
        this.i = i;
        this.owner = appLovinBanner;
    }

    @Override
    public final Object invoke() {
        // 0 gives " destroy", 1 gives " onAdExpanded", and any other value gives " onAdClicked".
        switch (i) {
            case 0:
                return owner.describeBid() + " destroy";
            case 1:
                return owner.describeBid() + " onAdExpanded";
            default:
                return owner.describeBid() + " onAdClicked";
        }
    }
}
