/*
 * Holds an integer code and a variant and produces the message text only when invoke runs.
 * Variants 0 to 2 put the code after fixed failure text, and the rest hand the code to formatters
 * in other packages, including the consent and settings loaders.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.braviria.internal.h7_2;
import com.weldedor.android.xmediator.core.internal.ConsentDataLoader;
import com.weldedor.android.xmediator.core.internal.SettingsFetcher;

import kotlin.jvm.functions.Function0;

/** Builds a log message from an integer code; the variant selects which message. */
public final class ErrorCodeMessage implements Function0 {

    public final int variant;
    /**
     * Passed unchanged to whichever formatter the variant picks.
     */
    public final int code;

    /**
     * The arguments come in the order (code, variant), the reverse of the field order, so swapping
     * them silently selects a different message.
     */
    public ErrorCodeMessage(int code, int variant) {
        this.variant = variant;
        this.code = code;
    }

    @Override
    public final Object invoke() {
        // Values 0 to 6 have their own branch; any other value, negative ones included, goes to
        // the default formatter.
        switch (this.variant) {
            case 0:
                return com.mbridge.msdk.video.bt.component.e_2.f(this.code, "failedToReceiveAd errorCode: ");
            case 1:
                return com.mbridge.msdk.video.bt.component.e_2.f(this.code, "Rewarded failedToReceiveAd errorCode: ");
            case 2:
                return com.mbridge.msdk.video.bt.component.e_2.f(this.code, "Rewarded validationRequestFailed: ");
            case 3:
                return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.rewardedcountdowntimer.c_2.a(this.code);
            case 4:
                return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.rewardedcountdowntimer.e_2.a(this.code);
            case 5:
                return ConsentDataLoader.gdprAppliesContentsMessage(this.code);
            case 6:
                return SettingsFetcher.attemptMessage(this.code);
            default:
                return h7_2.a(this.code);
        }
    }
}
