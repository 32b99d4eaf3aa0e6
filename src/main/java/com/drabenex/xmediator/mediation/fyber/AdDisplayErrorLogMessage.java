/*
 * Formats log text for an ad display error that entered the error state. Kind 0 gives the error
 * message alone, and any other kind adds more detail taken from the same error object.
 */
package com.drabenex.xmediator.mediation.fyber;

import com.fyber.inneractive.sdk.external.InneractiveUnitController;

import kotlin.jvm.functions.Function0;

public final class AdDisplayErrorLogMessage implements Function0 {
    public final int kind;
    public final InneractiveUnitController.AdDisplayError error;

    public AdDisplayErrorLogMessage(InneractiveUnitController.AdDisplayError adDisplayError, int kind) {
        this.kind = kind;
        this.error = adDisplayError;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return "onAdEnteredErrorState: error " + this.error.getMessage();
            default:
                // The display error is used as a Throwable here, so this branch adds the localized
                // message and the stack trace after the message, each after a slash.
                Throwable th = this.error;
                return "onAdEnteredErrorState: error " + th.getMessage() + "/" + th.getLocalizedMessage() + "/" + th.getStackTrace();
        }
    }
}
