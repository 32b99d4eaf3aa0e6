package com.drabenex.xmediator.mediation.mintegral.adapters.bidder;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import kotlin.jvm.functions.Function0;

/**
 * Log message for ad-close callbacks that carry reward info. Kinds 0 to 3 differ in label and
 * separators. Kind 3 alone names onAdCloseWithNIReward, and any other value uses the short
 * onAdClose form.
 */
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
        // Both values are joined by string concatenation, so a null MBridgeIds or RewardInfo
        // prints as "null" instead of failing.
        switch (this.kind) {
            case 0:
                MBridgeIds mBridgeIds = this.mBridgeIds;
                RewardInfo rewardInfo = this.rewardInfo;
                return "onAdClose " + mBridgeIds + " | rewardInfo: " + rewardInfo;
            case 1:
                MBridgeIds mBridgeIds2 = this.mBridgeIds;
                RewardInfo rewardInfo2 = this.rewardInfo;
                return "onAdClose mbridgeIds: " + mBridgeIds2 + " rewardInfo: " + rewardInfo2;
            case 2:
                MBridgeIds mBridgeIds3 = this.mBridgeIds;
                RewardInfo rewardInfo3 = this.rewardInfo;
                return "onAdClose mBridgeIds: " + mBridgeIds3 + " | rewardInfo: " + rewardInfo3;
            case 3:
                MBridgeIds mBridgeIds4 = this.mBridgeIds;
                RewardInfo rewardInfo4 = this.rewardInfo;
                return "onAdCloseWithNIReward mBridgeIds: " + mBridgeIds4 + " | rewardInfo: " + rewardInfo4;
            default:
                MBridgeIds mBridgeIds5 = this.mBridgeIds;
                RewardInfo rewardInfo5 = this.rewardInfo;
                return "onAdClose: " + mBridgeIds5 + " | " + rewardInfo5;
        }
    }
}
