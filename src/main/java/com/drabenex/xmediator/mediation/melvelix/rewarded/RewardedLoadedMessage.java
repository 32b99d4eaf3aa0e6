/*
 * Formats a rewarded-ad loaded event as "#Rewarded onAdLoaded: " followed by the ad info, building
 * the string only when invoke() is called.
 */
package com.drabenex.xmediator.mediation.melvelix.rewarded;

import com.unity3d.mediation.LevelPlayAdInfo;

import kotlin.jvm.functions.Function0;

public final class RewardedLoadedMessage implements Function0 {
    public final LevelPlayAdInfo adInfo;

    public RewardedLoadedMessage(LevelPlayAdInfo melveLixAdInfo) {
        this.adInfo = melveLixAdInfo;
    }

    @Override
    public final Object invoke() {
        StringBuilder message = new StringBuilder("#Rewarded onAdLoaded: ");
        message.append(this.adInfo);
        return message.toString();
    }
}
