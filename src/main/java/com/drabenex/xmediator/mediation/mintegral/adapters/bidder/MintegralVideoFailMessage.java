/*
 * Formats a Mintegral video-load or show failure as text on invoke from the captured code, error
 * message and ids, with kind choosing the wording.
 */
package com.drabenex.xmediator.mediation.mintegral.adapters.bidder;

import com.mbridge.msdk.out.MBridgeIds;

import kotlin.jvm.functions.Function0;

public final class MintegralVideoFailMessage implements Function0 {
    /**
     * Values 0 and 1 both produce the onVideoLoadFail text and every other value produces
     * onShowFail, which is the opposite mapping from MintegralFailMessage, so kind must be chosen
     * per class.
     */
    public final /* synthetic */ int kind;
    public final /* synthetic */ int code;
    public final /* synthetic */ String errorMessage;
    public final /* synthetic */ MBridgeIds mbridgeIds;

    public /* synthetic */ MintegralVideoFailMessage(MBridgeIds mBridgeIds, int code, String errorMessage, int kind) {
        this.kind = kind;
        this.code = code;
        this.errorMessage = errorMessage;
        this.mbridgeIds = mBridgeIds;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        MBridgeIds mBridgeIds = this.mbridgeIds;
        String errorMessage = this.errorMessage;
        int code = this.code;
        switch (kind) {
            // The code prints in decimal, e.g. code 7 gives "onVideoLoadFail with code: 7 ...".
            case 0: {
                return "onVideoLoadFail with code: " + code + " errorMessage: " + errorMessage + " for mbridgeIds: " + mBridgeIds;
            }
            case 1: {
                return "onVideoLoadFail with code: " + code + " errorMessage: " + errorMessage + " for mbridgeIds: " + mBridgeIds;
            }
        }
        return "onShowFail with code: " + code + " errorMessage: " + errorMessage + " for mbridgeIds: " + mBridgeIds;
    }
}
