package com.braviria.internal.mediation

import com.braviria.InternalAPI
import com.braviria.ads.RewardedAdShowListener

/**
 * A rewarded listener that also hears when the ad starts, ends and has shown successfully, as a
 * mediation needs to.
 */
@InternalAPI
public abstract class ExtendedRewardedAdShowListener : RewardedAdShowListener() {

    public abstract fun onAdStarted()

    public abstract fun onAdEnded()

    public abstract fun onAdShowSucceeded()
}
