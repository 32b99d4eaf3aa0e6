/*
 * Formats a Mintegral failure as text on invoke from the captured error code, message and ids,
 * with kind choosing between a show-failure and a video-load-failure wording.
 */
package com.drabenex.xmediator.mediation.mintegral.adapters.bidder;

import com.mbridge.msdk.out.MBridgeIds;

import kotlin.jvm.functions.Function0;

public final class MintegralFailMessage implements Function0 {
    /**
     * Only 0 selects the onShowFail text; any other value yields onVideoLoadFail.
     */
    public final /* synthetic */ int kind;
    public final /* synthetic */ int code;
    public final /* synthetic */ String errorMessage;
    public final /* synthetic */ MBridgeIds mbridgeIds;

    public /* synthetic */ MintegralFailMessage(MBridgeIds mBridgeIds, int code, String errorMessage, int kind) {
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
            case 0: {
                // Example: code 3, message "timeout" and ids X give "onShowFail with code: 3
                // errorMessage: timeout for mbridgeIds: X"; null values print as "null".
                return "onShowFail with code: " + code + " errorMessage: " + errorMessage + " for mbridgeIds: " + mBridgeIds;
            }
        }
        return "onVideoLoadFail with code: " + code + " errorMessage: " + errorMessage + " for mbridgeIds: " + mBridgeIds;
    }
}
