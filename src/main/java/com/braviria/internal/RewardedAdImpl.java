/*
 * Rewarded ad that reports REWARDED as its type. It keeps the show listener and passes the base
 * class a RewardedAdShowCallback built from it.
 */
package com.braviria.internal;

import com.braviria.ads.RewardedAd;
import com.braviria.ads.RewardedAdShowListener;

public final class RewardedAdImpl extends BaseAdvertising implements RewardedAd {
    public static final RewardedAdCompanion Companion = new RewardedAdCompanion();
    public final AdSource adType = AdSource.REWARDED;
    public RewardedAdShowListener listener;

    @Override
    public final AdSource adType() {
        return this.adType;
    }

    @Override
    public final RewardedAdShowListener getOnAdShowListener() {
        return this.listener;
    }

    @Override
    public final void setOnAdShowListener(RewardedAdShowListener rewardedAdShowListener) {
        // The listener and the callback are set together: null clears both, and each new listener
        // gets a new callback bound to this ad.
        this.listener = rewardedAdShowListener;
        setAdShowCallback(rewardedAdShowListener != null ? new RewardedAdShowCallback(this, rewardedAdShowListener) : null);
    }
}
