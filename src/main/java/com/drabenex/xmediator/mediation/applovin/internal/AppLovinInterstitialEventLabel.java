/*
 * Builds a RewardedAdInstance event label on each invoke: the owner's describe() text followed by
 * an event name that i selects.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import kotlin.jvm.functions.Function0;

public final class AppLovinInterstitialEventLabel implements Function0 {
    public final int i;
    public final RewardedAdInstance owner;

    public AppLovinInterstitialEventLabel(RewardedAdInstance rewardedAdInstance, int i) {
        this.i = i;
        this.owner = rewardedAdInstance;
    }

    @Override
    public final Object invoke() {
        // 0 is onUserRewarded, 1 onAdHidden, 2 onAdDisplayed, and every other value, such as 3 or
        // -1, onAdClicked.
        switch (i) {
            case 0:
                AdCache<RewardedAdInstance> adCache = RewardedAdInstance.instanceCache;
                // describe() is read at invoke time, so the label reflects the owner's state when
                // the message is built.
                return owner.describe() + " onUserRewarded";
            case 1:
                AdCache<RewardedAdInstance> adCache2 = RewardedAdInstance.instanceCache;
                return owner.describe() + " onAdHidden";
            case 2:
                AdCache<RewardedAdInstance> adCache3 = RewardedAdInstance.instanceCache;
                return owner.describe() + " onAdDisplayed";
            default:
                AdCache<RewardedAdInstance> adCache4 = RewardedAdInstance.instanceCache;
                return owner.describe() + " onAdClicked";
        }
    }
}
