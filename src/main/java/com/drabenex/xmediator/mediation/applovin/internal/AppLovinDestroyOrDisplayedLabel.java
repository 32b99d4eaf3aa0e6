/*
 * Builds a MaxInterstitial event label on each invoke: owner.describeBid() followed by " destroy"
 * when i is 0, otherwise " onAdDisplayed".
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import kotlin.jvm.functions.Function0;

public final class AppLovinDestroyOrDisplayedLabel implements Function0 {
    public final int i;
    public final MaxInterstitial owner;

    public AppLovinDestroyOrDisplayedLabel(MaxInterstitial maxInterstitial, int i) {
        this.i = i;
        this.owner = maxInterstitial;
    }

    @Override
    public final Object invoke() {
        // Any i other than 0, for example 1 or -1, takes the onAdDisplayed branch.
        switch (i) {
            case 0:
                return owner.describeBid() + " destroy";
            default:
                return owner.describeBid() + " onAdDisplayed";
        }
    }
}
