/*
 * Builds a rewarded-ad log line from one LevelPlayAdInfo when invoke() runs, choosing between
 * closed and info-changed text by type.
 */
package com.drabenex.xmediator.mediation.melvelix.rewarded;

import com.unity3d.mediation.LevelPlayAdInfo;

import kotlin.jvm.functions.Function0;

public final class RewardedClosedMessage implements Function0 {
    public final int type;
    public final LevelPlayAdInfo adInfo;

    public RewardedClosedMessage(LevelPlayAdInfo melveLixAdInfo, int type) {
        this.type = type;
        this.adInfo = melveLixAdInfo;
    }

    @Override
    public final Object invoke() {
        // Type 0 yields the onAdClosed text plus the ad info, and any other value, such as 1 or
        // -1, yields the onAdInfoChanged text with the same ad info.
        switch (this.type) {
            case 0:
                StringBuilder closedMessage = new StringBuilder("#Rewarded onAdClosed: ");
                closedMessage.append(this.adInfo);
                return closedMessage.toString();
            default:
                StringBuilder infoChangedMessage = new StringBuilder("#Rewarded onAdInfoChanged: ");
                infoChangedMessage.append(this.adInfo);
                return infoChangedMessage.toString();
        }
    }
}
