/*
 * Formats a Vungle error on invoke as code and message, prefixed as an interstitial show error
 * when kind is 0 and as a rewarded load error otherwise.
 */
package com.drabenex.xmediator.mediation.vungle;

import com.vungle.ads.VungleError;

import kotlin.jvm.functions.Function0;

public final class VungleShowLoadErrorMessage implements Function0 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ VungleError error;

    public /* synthetic */ VungleShowLoadErrorMessage(VungleError vungleError, int kind) {
        this.kind = kind;
        this.error = vungleError;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        VungleError vungleError = this.error;
        switch (kind) {
            case 0: {
                // The error is dereferenced for its code and message, so it must not be null.
                return "Interstitial.ShowOnError: Code " + vungleError.getCode() + " - " + vungleError.getErrorMessage();
            }
        }
        return "Rewarded.LoadOnError: Code " + vungleError.getCode() + " - " + vungleError.getErrorMessage();
    }
}
