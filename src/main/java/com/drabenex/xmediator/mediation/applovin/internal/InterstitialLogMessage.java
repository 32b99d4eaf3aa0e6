/*
 * Builds rewarded adapter log text on demand by adding an event suffix, chosen by kind, to the
 * adapter's bid description. Kinds 0 to 4 map to displayed, hidden, rewarded, clicked and already
 * loaded. Any other value, negatives included, gives the auto-retry message.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import kotlin.jvm.functions.Function0;

/** Lazy log messages for rewarded ad events. */
public final class InterstitialLogMessage implements Function0 {
    public final int kind;
    public final AppLovinRewardedAdapter2 owner;

    public InterstitialLogMessage(AppLovinRewardedAdapter2 adapter, int i) {
        kind = i;
        owner = adapter;
    }

    @Override
    public final Object invoke() {
        // For example, kind 2 with a bid description of "B" gives "B onUserRewarded".
        switch (kind) {
            case 0:
                {
                    ImpressionStatsModel model = AppLovinRewardedAdapter2.INSTANCE;
                    return owner.describeBid().concat(" onAdDisplayed");
                }
            case 1:
                {
                    ImpressionStatsModel model = AppLovinRewardedAdapter2.INSTANCE;
                    return owner.describeBid().concat(" onAdHidden");
                }
            case 2:
                {
                    ImpressionStatsModel model = AppLovinRewardedAdapter2.INSTANCE;
                    return owner.describeBid().concat(" onUserRewarded");
                }
            case 3:
                {
                    ImpressionStatsModel model = AppLovinRewardedAdapter2.INSTANCE;
                    return owner.describeBid().concat(" onAdClicked");
                }
            case 4:
                {
                    ImpressionStatsModel model = AppLovinRewardedAdapter2.INSTANCE;
                    return owner.describeBid().concat(" already loaded");
                }
            default:
                {
                    ImpressionStatsModel model = AppLovinRewardedAdapter2.INSTANCE;
                    return owner.describeBid().concat(" - Disabling auto retry");
                }
        }
    }
}
