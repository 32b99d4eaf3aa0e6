/*
 * Builds one of three close-event message strings from the captured Mintegral ids and reward info
 * when invoke is called, with kind choosing the template.
 */
package com.drabenex.xmediator.mediation.mintegral.adapters.bidder;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import kotlin.jvm.functions.Function0;

public final class MintegralAdCloseMessage implements Function0 {
    /**
     * Selects the template: 0 and 1 give two onAdClose wordings, and every other value, such as 2
     * or -1, falls through to the onAdCloseWithNIReward text.
     */
    public final /* synthetic */ int kind;
    public final /* synthetic */ MBridgeIds mbridgeIds;
    public final /* synthetic */ RewardInfo rewardInfo;

    public /* synthetic */ MintegralAdCloseMessage(MBridgeIds mBridgeIds, RewardInfo rewardInfo, int kind) {
        this.kind = kind;
        this.mbridgeIds = mBridgeIds;
        this.rewardInfo = rewardInfo;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        RewardInfo rewardInfo = this.rewardInfo;
        MBridgeIds mBridgeIds = this.mbridgeIds;
        switch (kind) {
            case 0: {
                // Null ids or reward info print as "null" through string concatenation rather than
                // failing.
                return "onAdClose " + mBridgeIds + " | rewardInfo: " + rewardInfo;
            }
            case 1: {
                return "onAdClose mbridgeIds: " + mBridgeIds + " rewardInfo: " + rewardInfo;
            }
        }
        return "onAdCloseWithNIReward mBridgeIds: " + mBridgeIds + " | rewardInfo: " + rewardInfo;
    }
}
