package com.drabenex.xmediator.mediation.mintegral;

import com.mbridge.msdk.out.MBridgeIds;

import kotlin.jvm.functions.Function0;

/**
 * Log message for a Mintegral load or show failure, carrying the SDK error code and error message.
 */
public final class MintegralErrorMessage implements Function0 {
    // Selects which message invoke() builds.
    public final int kind;
    public final MBridgeIds mBridgeIds;
    public final int errorCode;
    public final String errorMessage;

    /**
     * The three-argument form sets kind to 0, which is the onLoadFailedWithCode message.
     */
    public MintegralErrorMessage(MBridgeIds mBridgeIds, int errorCode, String errorMessage) {
        this(mBridgeIds, errorCode, errorMessage, 0);
    }

    @Override
    public final Object invoke() {
        // Kind 0 puts the ids first, while all other kinds put the code and message first and the
        // ids last. Kinds 1, 4, 5 and the default produce the same onVideoLoadFail text. Kinds 2,
        // 3, 6 and 7 produce the same onShowFail text.
        switch (this.kind) {
            case 0:
                MBridgeIds mBridgeIds = this.mBridgeIds;
                int i = this.errorCode;
                String str = this.errorMessage;
                // String concatenation prints a null errorMessage or MBridgeIds as "null" rather
                // than throwing.
                return "onLoadFailedWithCode for " + mBridgeIds + " errorCode: " + i + " errorMessage: " + str;
            case 1:
                int i2 = this.errorCode;
                String str2 = this.errorMessage;
                MBridgeIds mBridgeIds2 = this.mBridgeIds;
                return "onVideoLoadFail with code: " + i2 + " errorMessage: " + str2 + " for mbridgeIds: " + mBridgeIds2;
            case 2:
                int i3 = this.errorCode;
                String str3 = this.errorMessage;
                MBridgeIds mBridgeIds3 = this.mBridgeIds;
                return "onShowFail with code: " + i3 + " errorMessage: " + str3 + " for mbridgeIds: " + mBridgeIds3;
            case 3:
                int i4 = this.errorCode;
                String str4 = this.errorMessage;
                MBridgeIds mBridgeIds4 = this.mBridgeIds;
                return "onShowFail with code: " + i4 + " errorMessage: " + str4 + " for mbridgeIds: " + mBridgeIds4;
            case 4:
                int i5 = this.errorCode;
                String str5 = this.errorMessage;
                MBridgeIds mBridgeIds5 = this.mBridgeIds;
                return "onVideoLoadFail with code: " + i5 + " errorMessage: " + str5 + " for mbridgeIds: " + mBridgeIds5;
            case 5:
                int i6 = this.errorCode;
                String str6 = this.errorMessage;
                MBridgeIds mBridgeIds6 = this.mBridgeIds;
                return "onVideoLoadFail with code: " + i6 + " errorMessage: " + str6 + " for mbridgeIds: " + mBridgeIds6;
            case 6:
                int i7 = this.errorCode;
                String str7 = this.errorMessage;
                MBridgeIds mBridgeIds7 = this.mBridgeIds;
                return "onShowFail with code: " + i7 + " errorMessage: " + str7 + " for mbridgeIds: " + mBridgeIds7;
            case 7:
                int i8 = this.errorCode;
                String str8 = this.errorMessage;
                MBridgeIds mBridgeIds8 = this.mBridgeIds;
                return "onShowFail with code: " + i8 + " errorMessage: " + str8 + " for mbridgeIds: " + mBridgeIds8;
            default:
                int i9 = this.errorCode;
                String str9 = this.errorMessage;
                MBridgeIds mBridgeIds9 = this.mBridgeIds;
                return "onVideoLoadFail with code: " + i9 + " errorMessage: " + str9 + " for mbridgeIds: " + mBridgeIds9;
        }
    }

    /**
     * The argument order differs from the field order. The int after the ids is the error code,
     * and the last int is the kind. Swapping them still compiles but logs a different message.
     */
    public MintegralErrorMessage(MBridgeIds mBridgeIds, int errorCode, String errorMessage, int kind) {
        this.kind = kind;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.mBridgeIds = mBridgeIds;
    }
}
