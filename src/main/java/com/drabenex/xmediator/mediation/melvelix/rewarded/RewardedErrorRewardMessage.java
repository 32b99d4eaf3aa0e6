/*
 * Builds a rewarded-ad log line that pairs a payload with the ad info, separated by " - ", when
 * invoke() is called; type 0 reads value as a LevelPlayAdError for a display failure and any other
 * type reads it as a LevelPlayReward.
 */
package com.drabenex.xmediator.mediation.melvelix.rewarded;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.rewarded.LevelPlayReward;

import kotlin.jvm.functions.Function0;

public final class RewardedErrorRewardMessage implements Function0 {
    public final int type;
    /**
     * Held as Object because its class depends on type; the pairing is not checked until invoke()
     * casts it.
     */
    public final Object value;
    public final LevelPlayAdInfo adInfo;

    public RewardedErrorRewardMessage(Object value, LevelPlayAdInfo melveLixAdInfo, int type) {
        this.type = type;
        this.value = value;
        this.adInfo = melveLixAdInfo;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                StringBuilder displayFailedMessage = new StringBuilder("#Rewarded onAdDisplayFailed: ");
                displayFailedMessage.append((LevelPlayAdError) this.value);
                displayFailedMessage.append(" - ");
                displayFailedMessage.append(this.adInfo);
                return displayFailedMessage.toString();
            // Any type other than 0 lands here, so a LevelPlayAdError stored with type 1 throws
            // ClassCastException at the cast below.
            default:
                StringBuilder rewardedMessage = new StringBuilder("#Rewarded onAdRewarded: ");
                rewardedMessage.append((LevelPlayReward) this.value);
                rewardedMessage.append(" - ");
                rewardedMessage.append(this.adInfo);
                return rewardedMessage.toString();
        }
    }
}
