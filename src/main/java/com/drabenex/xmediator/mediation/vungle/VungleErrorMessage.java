/*
 * Formats a Vungle error on invoke as its code and error message, with kind picking a banner load,
 * banner show or interstitial load prefix.
 */
package com.drabenex.xmediator.mediation.vungle;

import com.vungle.ads.VungleError;

import kotlin.jvm.functions.Function0;

public final class VungleErrorMessage implements Function0 {
    /**
     * Only 0 and 1 are matched; every other value uses the Interstitial.LoadOnError prefix.
     */
    public final /* synthetic */ int kind;
    public final /* synthetic */ VungleError error;

    public /* synthetic */ VungleErrorMessage(VungleError vungleError, int kind) {
        this.kind = kind;
        this.error = vungleError;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        VungleError vungleError = this.error;
        switch (kind) {
            case 0: {
                // Example: code 10 with message "m" yields "Banner.LoadOnError: Code 10 - m"; a
                // null error throws here.
                return "Banner.LoadOnError: Code " + vungleError.getCode() + " - " + vungleError.getErrorMessage();
            }
            case 1: {
                return "Banner.ShowOnError: Code " + vungleError.getCode() + " - " + vungleError.getErrorMessage();
            }
        }
        return "Interstitial.LoadOnError: Code " + vungleError.getCode() + " - " + vungleError.getErrorMessage();
    }
}
