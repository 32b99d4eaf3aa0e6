/*
 * Formats a close-event text from the captured MBridgeIds and RewardInfo using one of five
 * wordings chosen by kind. Both objects appear only through string concatenation, so either may be
 * null and prints as null.
 */
package com.drabenex.xmediator.mediation.mintegral.adapters.bidder;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import kotlin.jvm.functions.Function0;

public final class BidderAdCloseMessage implements Function0 {
    // Selects which message invoke() builds.
    public final int kind;
    public final MBridgeIds mBridgeIds;
    public final RewardInfo rewardInfo;

    public BidderAdCloseMessage(MBridgeIds mBridgeIds, RewardInfo rewardInfo, int kind) {
        this.kind = kind;
        this.mBridgeIds = mBridgeIds;
        this.rewardInfo = rewardInfo;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 2 differ only in separators and the ids label, and kind 3 names
        // onAdCloseWithNIReward. All other values use the bare form, for example onAdClose: ids |
        // reward.
        switch (this.kind) {
            case 0:
                return "onAdClose " + this.mBridgeIds + " | rewardInfo: " + this.rewardInfo;
            case 1:
                return "onAdClose mbridgeIds: " + this.mBridgeIds + " rewardInfo: " + this.rewardInfo;
            case 2:
                return "onAdClose mBridgeIds: " + this.mBridgeIds + " | rewardInfo: " + this.rewardInfo;
            case 3:
                return "onAdCloseWithNIReward mBridgeIds: " + this.mBridgeIds + " | rewardInfo: " + this.rewardInfo;
            default:
                return "onAdClose: " + this.mBridgeIds + " | " + this.rewardInfo;
        }
    }
}
