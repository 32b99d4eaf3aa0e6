/*
 * Produces Mintegral log strings for impression, completion, load and show callbacks when invoke()
 * runs, handing a prefix picked by type plus the MBridgeIds to MiscHelpers.concatIds.
 */
package com.drabenex.xmediator.mediation.mintegral;

import com.drabenex.xmediator.core.di.MiscHelpers;
import com.mbridge.msdk.out.MBridgeIds;

import kotlin.jvm.functions.Function0;

public final class MintegralLoadIdsMessage implements Function0 {
    public final int type;
    public final MBridgeIds ids;

    public MintegralLoadIdsMessage(MBridgeIds mBridgeIds, int i) {
        this.type = i;
        this.ids = mBridgeIds;
    }

    @Override
    public final Object invoke() {
        // Types 0 to 5 each select one prefix; 6 and every other value, negatives included, share
        // the onLoadSuccess default, and concatIds is the only place ids is used.
        switch (this.type) {
            case 0:
                return MiscHelpers.concatIds("onLogImpression for ", this.ids);
            case 1:
                return MiscHelpers.concatIds("onVideoComplete ", this.ids);
            case 2:
                return MiscHelpers.concatIds("onLoadCampaignSuccess ", this.ids);
            case 3:
                return MiscHelpers.concatIds("onAdShow mbridgeIds: ", this.ids);
            case 4:
                return MiscHelpers.concatIds("onAdClicked mBridgeIds: ", this.ids);
            case 5:
                return MiscHelpers.concatIds("onEndcardShow mBridgeIds: ", this.ids);
            default:
                return MiscHelpers.concatIds("onLoadSuccess: ", this.ids);
        }
    }
}
