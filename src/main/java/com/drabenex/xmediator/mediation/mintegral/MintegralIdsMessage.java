/*
 * Builds a Mintegral log string for one of several ad callbacks when invoke() runs, pairing a
 * prefix chosen by type with the MBridgeIds through MiscHelpers.concatIds.
 */
package com.drabenex.xmediator.mediation.mintegral;

import com.drabenex.xmediator.core.di.MiscHelpers;
import com.mbridge.msdk.out.MBridgeIds;

import kotlin.jvm.functions.Function0;

public final class MintegralIdsMessage implements Function0 {
    public final int type;
    public final MBridgeIds ids;

    public MintegralIdsMessage(MBridgeIds mBridgeIds, int i) {
        this.type = i;
        this.ids = mBridgeIds;
    }

    @Override
    public final Object invoke() {
        // Types 0 to 9 map to their own prefix and all others reach the onAdShow default; the
        // mapping is positional, so renumbering cases or callers changes which text an event is
        // logged with.
        switch (this.type) {
            case 0:
                return MiscHelpers.concatIds("showFullScreen for ", this.ids);
            case 1:
                return MiscHelpers.concatIds("onCloseBanner for ", this.ids);
            case 2:
                return MiscHelpers.concatIds("onLeaveApp for ", this.ids);
            case 3:
                return MiscHelpers.concatIds("onEndcardShow ", this.ids);
            case 4:
                return MiscHelpers.concatIds("onAdCloseWithNIReward ", this.ids);
            case 5:
                return MiscHelpers.concatIds("onVideoComplete mbridgeIds: ", this.ids);
            // Cases 5 and 6 differ only in the capitalisation of mbridgeIds in the prefix, so a
            // caller gets the exact text only by passing the matching number.
            case 6:
                return MiscHelpers.concatIds("onVideoComplete mBridgeIds: ", this.ids);
            case 7:
                return MiscHelpers.concatIds("onAdShow mBridgeIds: ", this.ids);
            case 8:
                return MiscHelpers.concatIds("onLoadCampaignSuccess mBridgeIds: ", this.ids);
            case 9:
                return MiscHelpers.concatIds("onEndcardShow: ", this.ids);
            default:
                return MiscHelpers.concatIds("onAdShow: ", this.ids);
        }
    }
}
