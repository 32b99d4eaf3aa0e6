/*
 * Builds lazily evaluated error text for an AppOpenAdapter2: kind 0 describes a display failure
 * and any other kind a load failure, each followed by the MaxError as formatted by
 * MaxAdHelper.errorToString.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxError;

import kotlin.jvm.functions.Function0;

public final class FailureLogMessage implements Function0 {
    public final int kind;
    public final AppOpenAdapter2 owner;
    /**
     * Nothing is formatted at construction; the error is read only when invoke runs.
     */
    public final MaxError error;

    public FailureLogMessage(AppOpenAdapter2 appOpenAdapter2, MaxError maxError, int i8) {
        this.kind = i8;
        this.owner = appOpenAdapter2;
        this.error = maxError;
    }

    @Override
    public final Object invoke() {
        int i8 = this.kind;
        MaxError maxError = this.error;
        AppOpenAdapter2 appOpenAdapter2 = this.owner;
        switch (i8) {
            case 0:
                return appOpenAdapter2.describeBid() + " onAdDisplayFailed with error: " + MaxAdHelper.errorToString(maxError);
            default:
                return appOpenAdapter2.describeBid() + " onAdLoadFailed with error: " + MaxAdHelper.errorToString(maxError);
        }
    }
}
