/*
 * Formats a Vungle error on invoke, either as a rewarded show error or as an initialization
 * failure, depending on kind.
 */
package com.drabenex.xmediator.mediation.vungle;

import com.vungle.ads.VungleError;

import kotlin.jvm.functions.Function0;

public final class VungleInitErrorMessage implements Function0 {
    public final /* synthetic */ int kind;
    public final /* synthetic */ VungleError error;

    public /* synthetic */ VungleInitErrorMessage(VungleError vungleError, int kind) {
        this.kind = kind;
        this.error = vungleError;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        VungleError vungleError = this.error;
        switch (kind) {
            case 0: {
                return "Rewarded.ShowOnError: Code " + vungleError.getCode() + "- " + vungleError.getErrorMessage();
            }
        }
        // Unlike the kind-0 text, this branch reports the error's localized message and plain
        // message instead of its code.
        return "initVungle: " + vungleError.getLocalizedMessage() + " - " + vungleError.getMessage() + ")";
    }
}
