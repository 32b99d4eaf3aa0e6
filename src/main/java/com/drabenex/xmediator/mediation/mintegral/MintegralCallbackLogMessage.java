/*
 * Maps an integer kind to one of twenty-seven callback labels and returns the result of a9_2.o
 * called with the captured MBridgeIds and that label. The label is chosen when invoke() runs, and
 * the ids object is held as given at construction. Nothing is validated, so any int is accepted as
 * a kind.
 */
package com.drabenex.xmediator.mediation.mintegral;

import com.applovin.impl.a9_2;
import com.mbridge.msdk.out.MBridgeIds;

import kotlin.jvm.functions.Function0;

public final class MintegralCallbackLogMessage implements Function0 {
    // Selects which message invoke() builds.
    public final int kind;
    /**
     * Passed as the first argument to a9_2.o on every branch; a different ids object must be
     * captured in a new instance.
     */
    public final MBridgeIds mBridgeIds;

    public MintegralCallbackLogMessage(MBridgeIds mBridgeIds, int i) {
        this.kind = i;
        this.mBridgeIds = mBridgeIds;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 25 each have their own label. Every other value, including negatives and
        // anything above 25, falls to the default onEndcardShow: label.
        switch (this.kind) {
            case 0:
                return a9_2.o(this.mBridgeIds, "onClick for ");
            case 1:
                return a9_2.o(this.mBridgeIds, "onLogImpression for ");
            case 2:
                return a9_2.o(this.mBridgeIds, "onCloseBanner for ");
            case 3:
                return a9_2.o(this.mBridgeIds, "showFullScreen for ");
            case 4:
                return a9_2.o(this.mBridgeIds, "onLeaveApp for ");
            case 5:
                return a9_2.o(this.mBridgeIds, "closeFullScreen for ");
            case 6:
                return a9_2.o(this.mBridgeIds, "onEndcardShow ");
            case 7:
                return a9_2.o(this.mBridgeIds, "onAdShow ");
            case 8:
                return a9_2.o(this.mBridgeIds, "onAdClicked ");
            case 9:
                return a9_2.o(this.mBridgeIds, "onAdCloseWithNIReward ");
            case 10:
                return a9_2.o(this.mBridgeIds, "onVideoComplete ");
            case 11:
                return a9_2.o(this.mBridgeIds, "onLoadCampaignSuccess ");
            case 12:
                // Labels for the same callback differ only in their suffix. Kind 12 gives
                // onLoadSuccess mbridgeIds: and kind 24 gives onLoadSuccess: , so the kind number,
                // not the callback name, fixes the exact text.
                return a9_2.o(this.mBridgeIds, "onLoadSuccess mbridgeIds: ");
            case 13:
                return a9_2.o(this.mBridgeIds, "onEndcardShow mbridgeIds: ");
            case 14:
                return a9_2.o(this.mBridgeIds, "onVideoComplete mbridgeIds: ");
            case 15:
                return a9_2.o(this.mBridgeIds, "onVideoAdClicked mbridgeIds: ");
            case 16:
                return a9_2.o(this.mBridgeIds, "onAdShow mbridgeIds: ");
            case 17:
                // Kinds 14 and 17 differ only in the capital B of the ids label. Picking the wrong
                // one changes only the text, not the call made.
                return a9_2.o(this.mBridgeIds, "onVideoComplete mBridgeIds: ");
            case 18:
                return a9_2.o(this.mBridgeIds, "onAdClicked mBridgeIds: ");
            case 19:
                return a9_2.o(this.mBridgeIds, "onLoadCampaignSuccess mBridgeIds: ");
            case 20:
                return a9_2.o(this.mBridgeIds, "onEndcardShow mBridgeIds: ");
            case 21:
                return a9_2.o(this.mBridgeIds, "onAdShow mBridgeIds: ");
            case 22:
                return a9_2.o(this.mBridgeIds, "onAdShow: ");
            case 23:
                return a9_2.o(this.mBridgeIds, "onVideoComplete: ");
            case 24:
                return a9_2.o(this.mBridgeIds, "onLoadSuccess: ");
            case 25:
                return a9_2.o(this.mBridgeIds, "onVideoAdClicked: ");
            default:
                return a9_2.o(this.mBridgeIds, "onEndcardShow: ");
        }
    }
}
