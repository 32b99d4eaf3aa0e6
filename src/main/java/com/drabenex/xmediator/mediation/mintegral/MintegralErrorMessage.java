/*
 * Formats an error report from a captured MBridgeIds, error code and message in one of three
 * layouts chosen by kind. The three-argument constructor chains to the four-argument one with kind
 * 0, so callers that omit a kind get the onLoadFailedWithCode layout.
 */
package com.drabenex.xmediator.mediation.mintegral;

import com.mbridge.msdk.out.MBridgeIds;

import kotlin.jvm.functions.Function0;

public final class MintegralErrorMessage implements Function0 {
    // Selects which message invoke() builds.
    public final int kind;
    public final MBridgeIds mBridgeIds;
    /**
     * Concatenated as a decimal int, so a negative code appears with its minus sign.
     */
    public final int errorCode;
    /**
     * A null message is rendered as null by string concatenation instead of throwing.
     */
    public final String errorMessage;

    public MintegralErrorMessage(MBridgeIds mBridgeIds, int errorCode, String errorMessage) {
        this(mBridgeIds, errorCode, errorMessage, 0);
    }

    @Override
    public final Object invoke() {
        // Kind 0 puts the ids first. Kinds 2, 3, 6 and 7 give the onShowFail layout, and kinds 1,
        // 4, 5 and every unlisted value give onVideoLoadFail, both with the ids last. For kind 2,
        // code 3 and message timeout, the text reads onShowFail with code: 3 errorMessage: timeout
        // for mbridgeIds: followed by the ids' string form.
        switch (this.kind) {
            case 0:
                return "onLoadFailedWithCode for " + this.mBridgeIds + " errorCode: " + this.errorCode + " errorMessage: " + this.errorMessage;
            case 1:
                return "onVideoLoadFail with code: " + this.errorCode + " errorMessage: " + this.errorMessage + " for mbridgeIds: " + this.mBridgeIds;
            case 2:
                return "onShowFail with code: " + this.errorCode + " errorMessage: " + this.errorMessage + " for mbridgeIds: " + this.mBridgeIds;
            case 3:
                return "onShowFail with code: " + this.errorCode + " errorMessage: " + this.errorMessage + " for mbridgeIds: " + this.mBridgeIds;
            case 4:
                return "onVideoLoadFail with code: " + this.errorCode + " errorMessage: " + this.errorMessage + " for mbridgeIds: " + this.mBridgeIds;
            case 5:
                return "onVideoLoadFail with code: " + this.errorCode + " errorMessage: " + this.errorMessage + " for mbridgeIds: " + this.mBridgeIds;
            case 6:
                return "onShowFail with code: " + this.errorCode + " errorMessage: " + this.errorMessage + " for mbridgeIds: " + this.mBridgeIds;
            case 7:
                return "onShowFail with code: " + this.errorCode + " errorMessage: " + this.errorMessage + " for mbridgeIds: " + this.mBridgeIds;
            default:
                return "onVideoLoadFail with code: " + this.errorCode + " errorMessage: " + this.errorMessage + " for mbridgeIds: " + this.mBridgeIds;
        }
    }

    public MintegralErrorMessage(MBridgeIds mBridgeIds, int errorCode, String errorMessage, int kind) {
        this.kind = kind;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.mBridgeIds = mBridgeIds;
    }
}
