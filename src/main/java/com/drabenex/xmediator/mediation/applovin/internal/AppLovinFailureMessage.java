/*
 * Builds a RewardedAdInstance failure message on invoke from the owner's describe() text, an event
 * name chosen by i, and MaxAdHelpersKt.describeError applied to the stored MaxError.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxError;

import kotlin.jvm.functions.Function0;

public final class AppLovinFailureMessage implements Function0 {
    public final int i;
    public final RewardedAdInstance owner;
    public final MaxError error;

    public AppLovinFailureMessage(RewardedAdInstance rewardedAdInstance, MaxError maxError, int i) {
        this.i = i;
        this.owner = rewardedAdInstance;
        this.error = maxError;
    }

    @Override
    public final Object invoke() {
        // i of 0 names onAdLoadFailed; all other values name onAdDisplayFailed, so one class
        // covers both load and display failures.
        switch (i) {
            case 0:
                AdCache<RewardedAdInstance> adCache = RewardedAdInstance.instanceCache;
                return owner.describe() + " onAdLoadFailed with error: " + MaxAdHelpersKt.describeError(error);
            default:
                AdCache<RewardedAdInstance> adCache2 = RewardedAdInstance.instanceCache;
                return owner.describe() + " onAdDisplayFailed with error: " + MaxAdHelpersKt.describeError(error);
        }
    }
}
