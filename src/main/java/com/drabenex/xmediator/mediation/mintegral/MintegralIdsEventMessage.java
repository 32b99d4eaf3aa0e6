/*
 * Turns a Mintegral MBridgeIds and a numeric type into an event log string when invoke() runs, by
 * passing a fixed prefix and the ids to MiscHelpers.concatIds and returning its result.
 */
package com.drabenex.xmediator.mediation.mintegral;

import com.drabenex.xmediator.core.di.MiscHelpers;
import com.mbridge.msdk.out.MBridgeIds;

import kotlin.jvm.functions.Function0;

public final class MintegralIdsEventMessage implements Function0 {
    public final int type;
    public final MBridgeIds ids;

    public MintegralIdsEventMessage(MBridgeIds mBridgeIds, int i) {
        this.type = i;
        this.ids = mBridgeIds;
    }

    @Override
    public final Object invoke() {
        // Types 0 to 7 each pick their own prefix and any other number, such as 8 or -1, falls to
        // the onVideoAdClicked prefix; ids is passed unchanged in every branch.
        switch (this.type) {
            case 0:
                return MiscHelpers.concatIds("onClick for ", this.ids);
            case 1:
                return MiscHelpers.concatIds("closeFullScreen for ", this.ids);
            case 2:
                return MiscHelpers.concatIds("onAdClicked ", this.ids);
            case 3:
                return MiscHelpers.concatIds("onAdShow ", this.ids);
            case 4:
                return MiscHelpers.concatIds("onVideoAdClicked mbridgeIds: ", this.ids);
            case 5:
                return MiscHelpers.concatIds("onLoadSuccess mbridgeIds: ", this.ids);
            case 6:
                return MiscHelpers.concatIds("onEndcardShow mbridgeIds: ", this.ids);
            case 7:
                return MiscHelpers.concatIds("onVideoComplete: ", this.ids);
            default:
                return MiscHelpers.concatIds("onVideoAdClicked: ", this.ids);
        }
    }
}
